package com.jalsania.notice

/**
 * The notice server's reply envelope: {code, popup, data}. Filled by Gson.
 */
class PopUpNetResult<T>(val code: Int, val popup: Any?, val data: T?)
