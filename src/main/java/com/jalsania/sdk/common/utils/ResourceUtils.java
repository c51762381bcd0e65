/*
 * Looks resources up by name and type in the context's own package; every lookup goes through
 * getIdByName, where 0 means not found.
 */
package com.jalsania.sdk.common.utils;

import android.content.Context;

/**
 * Resource lookups by name in the app's package.
 */
public class ResourceUtils {

    public static int getIdByName(Context context, String name, String type) {
        if (context == null || name == null) {
            return 0;
        }
        // getIdentifier also returns 0 when nothing matches, so callers test one value for both
        // missing input and unknown names.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getDrawableIdByName(Context context, String name) {
        return getIdByName(context, name, "drawable");
    }

    /**
     * "" when no string has that name.
     */
    public static String getStringByName(Context context, String name) {
        int id = getIdByName(context, name, "string");
        return id == 0 ? "" : context.getString(id);
    }

    public static String[] getStringArrayById(Context context, int id) {
        return context.getResources().getStringArray(id);
    }
}
