/*
 * Looks a prompt text up by resource name at run time and picks one entry of its string array by
 * level. It falls back to the key itself whenever the context, the resource or the array's items
 * are missing.
 */
package com.garvobex.onesdk.common.utils;

import android.content.Context;

/**
 * Prompt texts by key and level. Each key is a string-array resource (res/values/strings_common.xml)
 * holding one text per level: 1 the log text, 2 the short user text, 3 the text shown to the user.
 */
public class PromptMsgUtil {

    /**
     * @return the text for the level (levels past the array's end give its last item), or the key
     * itself when there is no such prompt
     */
    public static String getPromptMsg(Context context, String key, int level) {
        if (context == null) {
            return key;
        }
        int id = context.getResources().getIdentifier(key, "array", context.getPackageName());
        if (id == 0) {
            LogUtil.e("PromptMsgUtil no prompt for key " + key);
            return key;
        }
        String[] texts = context.getResources().getStringArray(id);
        if (texts.length == 0) {
            return key;
        }
        // Clamps the level into 1..length, then makes it zero-based. With three texts, level 3 and
        // level 5 both give index 2, and level 0 or a negative level gives index 0.
        int index = Math.max(0, Math.min(level, texts.length) - 1);
        return texts[index];
    }
}
