/*
 * Callback with a data-free result method and a link string method.
 */
package com.jalsania.happysugar.m.bt;

public interface CustomNoticeBoardListener {
    void onRequestResult();

    void onGameLink(String link);
}
