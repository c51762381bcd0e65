/*
 * decodeString returns its argument itself, so null stays null and text is unchanged.
 */
package com.garvobex.sdk.base.util;

/**
 * The code keeps some values in a hidden form. No decoder is shipped (DEVELOPERS.md): the value is
 * handed on unchanged.
 */
public class CodecUtil {

    public static String decodeString(String value) {
        return value;
    }
}
