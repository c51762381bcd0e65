/*
 * Base view for the login pages. Every constructor runs init, which takes the activity from
 * ContextBaseUtil and falls back to the given context only when that returns null. show and
 * dismiss only switch visibility. The loading dialog is built on first use and then reused, and it
 * is touched only on the main thread.
 */
package com.garvobex.onesdk.yd.account.nativelogin.ui.base;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.garvobex.sdk.base.thread.ThreadProxy;
import com.garvobex.sdk.base.ui.SDKDialog;
import com.garvobex.sdk.base.util.ContextBaseUtil;

/**
 * Base of the login dialog's pages. activity is set before the subclasses build their views.
 */
public abstract class RevisionBaseLayout extends LinearLayout {
    protected Activity activity;
    private SDKDialog loadingDialog;

    public RevisionBaseLayout(Context context) {
        super(context);
        init(context);
    }

    public RevisionBaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RevisionBaseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The shared activity wins over the context passed in, so a page built from another
        // context still gets the current activity.
        activity = ContextBaseUtil.getInstance().getActivity();
        if (activity == null && context instanceof Activity) {
            activity = (Activity) context;
        }
        setOrientation(VERTICAL);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void dismiss() {
        // GONE rather than INVISIBLE, so a hidden page takes no room in the layout.
        setVisibility(GONE);
    }

    /**
     * RevisionLoginStackController matches pages by this tag, so each kind of page needs its own
     * value.
     */
    public abstract String getViewTag();

    public void onClickBack() {
    }

    public void showLoadingDialog(String msg) {
        // Posted to the main thread, so a network callback on another thread may call this.
        ThreadProxy.getInstance().runOnMainThread(() -> {
            if (loadingDialog == null) {
                loadingDialog = new SDKDialog(activity);
            }
            loadingDialog.showDialog(msg);
        });
    }

    /**
     * Does nothing if the dialog was never shown.
     */
    public void hideLoadingDialog() {
        ThreadProxy.getInstance().runOnMainThread(() -> {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        });
    }
}
