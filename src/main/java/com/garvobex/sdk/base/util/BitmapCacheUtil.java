/*
 * A process-wide instance caches the shared constant state of each pressed/normal background,
 * keyed by its four arguments, and hands out a fresh Drawable from that state on each call.
 */
package com.garvobex.sdk.base.util;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import java.util.HashMap;
import java.util.Map;

/**
 * Drawables built in code, kept by their arguments so each is made once.
 */
public class BitmapCacheUtil {
    private static volatile BitmapCacheUtil instance;
    private final Map<String, Drawable.ConstantState> cache = new HashMap<>();

    public static BitmapCacheUtil getInstance() {
        if (instance == null) {
            synchronized (BitmapCacheUtil.class) {
                if (instance == null) {
                    instance = new BitmapCacheUtil();
                }
            }
        }
        return instance;
    }

    private BitmapCacheUtil() {
    }

    /**
     * A rounded rectangle of normalColor, pressedColor while pressed; radius and strokeWidth in
     * dp (the stroke in the fill's colour, none at 0).
     */
    public synchronized Drawable getStateListDrawableColor(int normalColor, int pressedColor, int radius, int strokeWidth) {
        // Example: normalColor -1, pressedColor -16777216, radius 8 and strokeWidth 0 give the key
        // "-1_-16777216_8_0"; equal arguments always hit the same entry.
        String key = normalColor + "_" + pressedColor + "_" + radius + "_" + strokeWidth;
        Drawable.ConstantState state = cache.get(key);
        if (state == null) {
            StateListDrawable drawable = new StateListDrawable();
            // The pressed state is added first because a StateListDrawable picks the first
            // matching entry, and the empty state set that follows matches every state.
            drawable.addState(new int[]{android.R.attr.state_pressed}, shape(pressedColor, radius, strokeWidth));
            drawable.addState(new int[]{}, shape(normalColor, radius, strokeWidth));
            state = drawable.getConstantState();
            cache.put(key, state);
        }
        return state.newDrawable();
    }

    private static GradientDrawable shape(int color, int radius, int strokeWidth) {
        // Uses the system display density: at 3.0, radius 8 becomes 24 px and strokeWidth 2
        // becomes a 6 px stroke. The stroke width is truncated to whole pixels.
        float density = Resources.getSystem().getDisplayMetrics().density;
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setCornerRadius(radius * density);
        if (strokeWidth > 0) {
            shape.setStroke((int) (strokeWidth * density), color);
        }
        return shape;
    }
}
