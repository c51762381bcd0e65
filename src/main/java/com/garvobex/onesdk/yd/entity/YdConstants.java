/*
 * Holds shared constants: a dialog text length limit and a web cache name.
 */
package com.garvobex.onesdk.yd.entity;

public class YdConstants {

    /**
     * 提示框最大字符数量
     */
    public static final int DIALOG_TEXT_MAX_CHAR = 14;

    /**
     * WEB缓存
     */
    public static final String FILE_WEB_CACHE = "web_cache";

}
