/*
 * Inflates the browser bar into itself as a horizontal, vertically centred row, wires each of its
 * four buttons to the matching ActionListener method, and starts with back and forward disabled.
 * The owner then drives it: setTitle for the page title, setViewEnable whenever the history
 * changes, and setDisplayCutout to pad the bar clear of a cutout.
 */
package com.garvobex.onesdk.frame.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvobex.sdk.base.util.ResourceUtil;

/**
 * The browser's top bar: back, forward, refresh, title and close.
 */
public class V2WebViewTopBarLayout extends LinearLayout {
    private final TextView titleTv;
    private final View backView;
    private final View forwardView;
    private ActionListener listener;

    public V2WebViewTopBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xFF2B2B2B);
        // With attachToRoot true, the bar's views are added straight into this layout, so the
        // findViewById calls below resolve against it.
        LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "layout_bt_v2_webview_top_bar"), this, true);
        titleTv = findViewById(ResourceUtil.getId(context, "bt_v2_bar_title"));
        backView = findViewById(ResourceUtil.getId(context, "bt_v2_bar_back"));
        forwardView = findViewById(ResourceUtil.getId(context, "bt_v2_bar_forward"));
        // Every click handler reads listener at click time, so buttons do nothing until
        // setListener is called and follow any later replacement.
        backView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onBackClick();
            }
        });
        forwardView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onForwardClick();
            }
        });
        findViewById(ResourceUtil.getId(context, "bt_v2_bar_refresh")).setOnClickListener(v -> {
            if (listener != null) {
                listener.onRefreshClick();
            }
        });
        findViewById(ResourceUtil.getId(context, "bt_v2_bar_close")).setOnClickListener(v -> {
            if (listener != null) {
                listener.onCloseClick();
            }
        });
        // Both arrows start disabled and dimmed until the owner calls setViewEnable with the
        // page's actual state.
        setViewEnable(false, false);
    }

    public void setTitle(String title) {
        titleTv.setText(title);
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * Back and forward follow the page history; a disabled one is dimmed.
     */
    public void setViewEnable(boolean back, boolean forward) {
        // setEnabled is what stops clicks from reaching the listener; the alpha only shows the
        // state, 1 when active and 0.35 when dimmed.
        backView.setEnabled(back);
        backView.setAlpha(back ? 1f : 0.35f);
        forwardView.setEnabled(forward);
        forwardView.setAlpha(forward ? 1f : 0.35f);
    }

    /**
     * Keeps the buttons out of the cutout: its top inset in portrait, its side insets in landscape.
     */
    public void setDisplayCutout(boolean landscape, Rect cutout) {
        // A null cutout leaves the current padding as it is.
        if (cutout == null) {
            return;
        }
        if (landscape) {
            // Landscape pads only the sides: a cutout Rect of (80, 0, 0, 0) gives 80 px on the
            // left and clears the top padding.
            setPadding(cutout.left, 0, cutout.right, 0);
        } else {
            // Portrait pads only the top, which also clears any side padding left by an earlier
            // landscape call.
            setPadding(0, cutout.top, 0, 0);
        }
    }

    /**
     * One method per bar button, called from that button's click handler on the UI thread.
     */
    public interface ActionListener {
        void onCloseClick();

        void onRefreshClick();

        void onBackClick();

        void onForwardClick();
    }
}
