/*
 * An immutable reply holder; toString shows all three fields, which NoticeBoardWrap logs.
 */
package com.jalsania.network.entity

/**
 * A server reply as the callers use it: business code, the optional popup and the data.
 */
class NetResult<T>(val code: Int, val popup: Any?, val data: T?) {
    override fun toString(): String = "NetResult(code=$code, popup=$popup, data=$data)"
}
