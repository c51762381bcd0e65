/*
 * Every lookup goes through getIdentifier with the context's own package name and a resource type
 * string such as "layout" or "drawable"; the returned id works with the normal resource APIs.
 */
package com.garvobex.sdk.base.util;

import android.content.Context;

/**
 * Looks resources up by name in the app's package; 0 when the name is unknown.
 */
public class ResourceUtil {

    public static int getIdentifier(Context context, String name, String type) {
        // A null context or name also returns 0, the same as an unknown name, so callers need to
        // test for 0 alone.
        if (context == null || name == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }
}
