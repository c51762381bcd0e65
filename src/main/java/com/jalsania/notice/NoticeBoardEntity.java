/*
 * Maps each tab name to its notices. value stays null until it is set, and NoticeBoardWrap
 * replaces a null with an empty map before the listener sees it.
 */
package com.jalsania.notice;

import java.util.HashMap;
import java.util.List;

/**
 * Notices by tab name.
 */
public class NoticeBoardEntity {
    private HashMap<String, List<NoticeBoardItem>> value;

    public HashMap<String, List<NoticeBoardItem>> getValue() {
        return value;
    }

    public void setValue(HashMap<String, List<NoticeBoardItem>> value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "NoticeBoardEntity{value=" + value + '}';
    }
}
