/*
 * Text helpers that insert line breaks into text and shorten it for labels.
 */
package com.garvobex.sdk.base.util;

/**
 * Text shaping for labels.
 */
public class StringUtils {

    /**
     * Breaks the text into lines of at most maxChar characters; existing line breaks start a new
     * count.
     */
    public static String wrapByMaxChar(String text, int maxChar) {
        if (text == null || maxChar <= 0) {
            return text;
        }
        StringBuilder sb = new StringBuilder(text.length() + text.length() / maxChar);
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\n') {
                count = 0;
            } else if (count == maxChar) {
                // A break is inserted only before the next character. With maxChar 3, "abcdefg"
                // becomes abc, def and g on three lines, while "abcdef" becomes two lines with no
                // trailing break.
                sb.append('\n');
                count = 0;
            }
            sb.append(c);
            if (c != '\n') {
                count++;
            }
        }
        return sb.toString();
    }

    /**
     * The text cut to maxChar characters followed by "..." when it is longer.
     */
    public static String getTextWithEllipsizeEnd(String text, int maxChar) {
        if (text == null || text.length() <= maxChar) {
            return text;
        }
        // Example: "abcdef" with maxChar 4 gives "abcd...", so the result is maxChar plus three
        // characters.
        return text.substring(0, maxChar) + "...";
    }
}
