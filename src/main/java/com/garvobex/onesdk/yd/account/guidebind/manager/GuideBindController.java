/*
 * Runs a phone-binding guide in one dialog that cannot be cancelled. Its FrameLayout shows one
 * page at a time: query, then phone and SMS, then success. start stores the user info and posts
 * showDialog to the main thread, and each page's listener calls back here to go on, go back or
 * close. dialog, container and userInfo are shared state, rebuilt on every showDialog. The dialog
 * width is set from the screen after show and again on configuration changes.
 */
package com.garvobex.onesdk.yd.account.guidebind.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.common.utils.MultiInvokeHandler;
import com.garvobex.onesdk.yd.account.eneity.BtUserInfo;
import com.garvobex.onesdk.yd.account.guidebind.ui.GuideBindPhoneSmsLayout;
import com.garvobex.onesdk.yd.account.guidebind.ui.GuideBindQueryLayout;
import com.garvobex.onesdk.yd.account.guidebind.ui.GuideBindSuccessLayout;
import com.garvobex.onesdk.yd.account.nativelogin.track.NativeLoginTrackHelper;
import com.garvobex.sdk.base.thread.ThreadProxy;
import com.garvobex.sdk.base.util.ContextBaseUtil;
import com.garvobex.sdk.base.util.DimensionUtil;
import com.garvobex.sdk.base.util.ResourceUtil;
import com.garvobex.sdk.base.util.ScreenUtil;
import com.jalsania.sdk.common.utils.DeviceUtils;

/**
 * Guide to bind a phone, shown after login to users the server flags (bindMobileGuide): a
 * question, then the phone and SMS code step, then the success page.
 */
public class GuideBindController {
    /**
     * volatile lets the double-checked lazy init in getInstance publish a fully built controller.
     */
    private static volatile GuideBindController instance;

    /**
     * One filter shared by all onConfigurationChanged calls; from there adjustDialogSize runs only
     * through it.
     */
    private final MultiInvokeHandler invokeHandler = new MultiInvokeHandler(500);
    private Dialog dialog;
    private FrameLayout container;
    private BtUserInfo userInfo;

    public static GuideBindController getInstance() {
        if (instance == null) {
            synchronized (GuideBindController.class) {
                if (instance == null) {
                    instance = new GuideBindController();
                }
            }
        }
        return instance;
    }

    public void start(BtUserInfo userInfo) {
        // A null user, or one without bindMobileGuide, gets no dialog, and the stored userInfo
        // stays as it was.
        if (userInfo == null || !userInfo.bindMobileGuide) {
            return;
        }
        this.userInfo = userInfo;
        // All dialog and view work is posted to the main thread; start itself touches no UI.
        ThreadProxy.getInstance().runOnMainThread(this::showDialog);
    }

    private void showDialog() {
        Activity activity = ContextBaseUtil.getInstance().getActivity();
        LogUtil.p("【绑定引导】显示绑定手机引导");
        // Closes the dialog from an earlier start first, so a new start replaces it instead of
        // stacking on it.
        dismiss();
        dialog = new Dialog(activity, ResourceUtil.getStyleId(activity, "bt_revision_login_dialog_style"));
        container = new FrameLayout(activity);
        dialog.setContentView(container);
        // Back presses and outside touches do not close it; the pages' listeners call dismiss to
        // close it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        showQuery();
        dialog.show();
        adjustDialogSize();
        NativeLoginTrackHelper.showGuideBindPhone();
    }

    private void showQuery() {
        GuideBindQueryLayout queryLayout = new GuideBindQueryLayout(container.getContext());
        queryLayout.setActionListener(new GuideBindQueryLayout.ActionListener() {
            @Override
            public void click2Ignore() {
                dismiss();
            }

            @Override
            public void click2Confirm() {
                showPhoneSms();
            }
        });
        setPage(queryLayout);
    }

    private void showPhoneSms() {
        GuideBindPhoneSmsLayout smsLayout = new GuideBindPhoneSmsLayout(container.getContext());
        // Gets the user info stored by start; a later start replaces that info.
        smsLayout.setBtUserInfo(userInfo);
        smsLayout.setActionListener(new GuideBindPhoneSmsLayout.ActionListener() {
            @Override
            public void backFromPhoneSms() {
                // Going back builds a new query page rather than reusing the old one.
                showQuery();
            }

            @Override
            public void bindSuccess() {
                showSuccess();
            }

            @Override
            public void closeDialog() {
                dismiss();
            }
        });
        setPage(smsLayout);
        // Recorded on every entry to this page, including after going back and coming in again.
        NativeLoginTrackHelper.showBindPhone();
    }

    private void showSuccess() {
        GuideBindSuccessLayout successLayout = new GuideBindSuccessLayout(container.getContext());
        // Its action listener closes the whole dialog.
        successLayout.setActionListener(this::dismiss);
        setPage(successLayout);
    }

    private void setPage(View page) {
        container.removeAllViews();
        container.addView(page);
    }

    private void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Set to null even if the dialog was not showing, so adjustDialogSize returns at once
        // after a dismiss.
        dialog = null;
    }

    private void adjustDialogSize() {
        if (dialog == null) {
            return;
        }
        Activity activity = ContextBaseUtil.getInstance().getActivity();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        float rate;
        // Example: a screen width of 1080 px gives (int)(1080 × 0.95) = 1026 px on a portrait
        // phone, 540 px with the landscape preset and 648 px on a tablet.
        if (DeviceUtils.INSTANCE.isTablet()) {
            rate = 0.6F;
        } else if (ScreenUtil.getInstance().isScreenLandscapePreSet(activity)) {
            rate = 0.5F;
        } else {
            rate = 0.95F;
        }
        lp.width = (int) (DimensionUtil.getPhoneWidthPixels(activity) * rate);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Only resizes the current dialog, if there is one; the page being shown is not rebuilt.
        invokeHandler.filterMultiInvoke(this::adjustDialogSize);
    }
}
