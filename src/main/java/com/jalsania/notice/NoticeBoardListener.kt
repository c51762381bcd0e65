/*
 * Receives every notice answer, including an empty map on failure, and every link tapped in the
 * board.
 */
package com.jalsania.notice

interface NoticeBoardListener {
    fun onRequestResult(data: NoticeBoardEntity)

    fun onGameLink(data: String)
}
