/*
 * Resolves colours against the theme of ContextBaseUtil's current context, so ContextBaseUtil must
 * hold a context before the first call.
 */
package com.garvobex.sdk.base.util;

import android.content.Context;

/**
 * Colours from resources, through the SDK context.
 */
public class ColorUtils {

    public static int getColor(int colorId) {
        Context context = ContextBaseUtil.getInstance().getContext();
        return context.getResources().getColor(colorId, context.getTheme());
    }
}
