/*
 * A welcome banner that shows the logged-in user's login-type icon and display name. It is placed
 * on top of the activity's decor view and removed again after SHOW_TIME by a delayed main-thread
 * task. The isShowing flag makes show ignore repeat calls until dismiss runs, so the view is
 * neither added twice nor scheduled twice.
 */
package com.garvobex.onesdk.yd.account.nativelogin.ui.layout._welcome;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvobex.onesdk.yd.account.eneity.BtUserInfo;
import com.garvobex.onesdk.yd.account.nativelogin.utils.RevisionViewDataUtil;
import com.garvobex.sdk.base.thread.ThreadProxy;
import com.garvobex.sdk.base.util.ResourceUtil;

/**
 * 欢迎提示界面
 */
public class RevisionWelcomeView extends LinearLayout {
    /**
     * Display time in milliseconds, so 4000 keeps the banner up for 4 seconds.
     */
    private static final int SHOW_TIME = 4000;

    private final Activity activity;
    private boolean isShowing;
    /**
     * Inflating with this as root returns the root, so this field refers to this view itself.
     */
    private LinearLayout welcomeView;

    public RevisionWelcomeView(final Activity activity, final BtUserInfo userInfo) {
        super(activity);
        this.activity = activity;
        initView(userInfo);
    }

    private void initView(final BtUserInfo userInfo) {
        welcomeView = (LinearLayout) LayoutInflater.from(this.activity)
                .inflate(ResourceUtil.getLayoutId(activity, "layout_revision_login_welcome"), this);
        welcomeView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        ImageView iconIv = welcomeView.findViewById(ResourceUtil.getId(activity, "revision_login_welcome_iv"));
        iconIv.setImageResource(RevisionViewDataUtil.getAccountTypeResId(userInfo));
        TextView contentTv = welcomeView.findViewById(ResourceUtil.getId(activity, "revision_login_welcome_tv"));
        setTextData(contentTv, userInfo);
    }

    private void setTextData(final TextView contentTv, final BtUserInfo userInfo) {
        final StringBuilder welcomeStrBuilder = new StringBuilder();
        // Uses the shortened nickname when there is one, and otherwise a masked account.
        final String account = RevisionViewDataUtil.getShowAccount(userInfo.nickname, userInfo.account);
        welcomeStrBuilder.append(account);
        // The in-progress real-name note is added only for non-visitor users whose realNameResult
        // equals GOV_AUTH_ING. For example, nickname "Tom" gives "Tom(实名认证中)，欢迎进入游戏".
        if (!userInfo.isVistor && BtUserInfo.GOV_AUTH_ING == userInfo.realNameResult) {
            welcomeStrBuilder.append("(实名认证中)");
        }
        welcomeStrBuilder.append("，欢迎进入游戏");
        contentTv.setText(welcomeStrBuilder.toString());
    }

    public void show() {
        if (isShowing) {
            return;
        }
        // A view can have only one parent, so it is detached first. Otherwise addView would throw
        // IllegalStateException.
        final ViewGroup viewGroup = (ViewGroup) welcomeView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(welcomeView);
        }
        ((ViewGroup) activity.getWindow().getDecorView()).addView(welcomeView);
        isShowing = true;
        // Schedules dismiss for 4000 ms later on the main thread, which clears isShowing so the
        // banner can be shown again.
        ThreadProxy.getInstance().runOnMainThread(this::dismiss, SHOW_TIME);
    }

    private void dismiss() {
        ((ViewGroup) activity.getWindow().getDecorView()).removeView(welcomeView);
        isShowing = false;
    }
}
