/*
 * Hosts a multi-screen login flow inside one Android dialog, where every screen is a child layout
 * already present in the content view and shown one at a time. Navigation runs through the shared
 * RevisionLoginStackController singleton: show methods push a layout and show it, and this dialog,
 * registered as the stack listener, hides or re-shows layouts by view tag in the push and pop
 * callbacks while adjusting the logo, back arrow and title. The isRecentUserInfoExist flag, read
 * from LoginDataCache, picks the first screen, chooses between pushNoClear and push, and controls
 * the back arrow on the phone SMS screen. currentShowLayoutTag keeps the last pushed tag so
 * adjustDialogSize can give the real-name screen a taller window on landscape phones. Callers
 * construct the dialog, open it with a showDialog variant, and close it with dismissDialog, which
 * clears the stack and unregisters the listener.
 */
package com.garvobex.onesdk.yd.account.nativelogin.ui.base;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsania.sdk.common.utils.DeviceUtils;
import com.garvobex.onesdk.common.utils.BtParamUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.yd.BuildConfig;
import com.garvobex.onesdk.yd.account.eneity.BtUserInfo;
import com.garvobex.onesdk.yd.account.nativelogin.manager.RevisionLoginController;
import com.garvobex.onesdk.yd.account.nativelogin.manager.RevisionLoginStackController;
import com.garvobex.onesdk.yd.account.nativelogin.track.NativeLoginTrackHelper;
import com.garvobex.onesdk.yd.account.nativelogin.ui.layout._activatecode.RevisionActivateLayout;
import com.garvobex.onesdk.yd.account.nativelogin.ui.layout._phonesms.RevisionPhoneSmsCodeLayout;
import com.garvobex.onesdk.yd.account.nativelogin.ui.layout._realname.RevisionRealNameLayout;
import com.garvobex.onesdk.yd.account.nativelogin.ui.layout._recorded.RevisionRecordLayout;
import com.garvobex.onesdk.yd.account.nativelogin.ui.layout._taptaptest.RevisionTaptapTestLayout;
import com.garvobex.onesdk.yd.account.nativelogin.ui.layout._thirdlogin.RevisionBindPhoneLayout;
import com.garvobex.onesdk.yd.account.nativelogin.ui.layout._thirdlogin.RevisionThirdLayout;
import com.garvobex.onesdk.yd.account.nativelogin.ui.layout._thirdlogin.enumm.RevisionThirdEntryEnum;
import com.garvobex.onesdk.yd.account.nativelogin.ui.layout._tiantiaccount.RevisionForgetPwdLayout;
import com.garvobex.onesdk.yd.account.nativelogin.ui.layout._tiantiaccount.RevisionTiantiAccountLayout;
import com.garvobex.onesdk.yd.account.nativelogin.ui.layout._tips.RevisionTipsLayout;
import com.garvobex.onesdk.yd.account.nativelogin.utils.LoginDataCache;
import com.garvobex.onesdk.yd.account.thirdlogin.entity.ThirdPartLogin;
import com.garvobex.onesdk.yd.account.thirdlogin.qq.QQLoginController;
import com.garvobex.onesdk.yd.account.thirdlogin.taptap.TaptapLoginController;
import com.garvobex.onesdk.yd.account.thirdlogin.utils.ThirdPartLoginEventUtil;
import com.garvobex.sdk.base.util.ContextBaseUtil;
import com.garvobex.sdk.base.util.DimensionUtil;
import com.garvobex.sdk.base.util.NotchCompatUtil;
import com.garvobex.sdk.base.util.ResourceUtil;
import com.garvobex.sdk.base.util.ScreenUtil;

import java.util.ArrayList;

/**
 * The dialog is the action listener of every child layout, so layouts ask for navigation by
 * calling the interface methods below instead of touching the stack themselves.
 */
public class RevisionLoginDialog extends Dialog implements RevisionLoginStackController.OnViewStackListener,
        RevisionPhoneSmsCodeLayout.ActionListener, RevisionTiantiAccountLayout.ActionListener,
        RevisionForgetPwdLayout.ActionListener, RevisionRecordLayout.ActionListener, RevisionRealNameLayout.ActionListener,
        RevisionTipsLayout.ActionListener, RevisionActivateLayout.ActionListener, RevisionThirdLayout.ActionListener,
        RevisionBindPhoneLayout.ActionListener {

    private ViewGroup rootContent;
    private FrameLayout headLayout;
    private ImageView logoIv;
    private ImageView backIv;
    private TextView titleTv;
    private RevisionPhoneSmsCodeLayout phoneSmsCodeLayout;
    private RevisionTiantiAccountLayout tiantiAccountLayout;
    private RevisionForgetPwdLayout forgetPwdLayout;
    private RevisionRecordLayout recordLayout;

    private RevisionRealNameLayout realNameLayout;
    private RevisionTipsLayout tipsLayout;

    private RevisionThirdLayout thirdLayout;
    private RevisionBindPhoneLayout bindPhoneLayout;

    @Deprecated
    private RevisionTaptapTestLayout taptapTestLayout;
    private RevisionActivateLayout activateLayout;

    /**
     * Written only in pushViewStack, so after a pop it still holds the tag of the last pushed
     * layout, and adjustDialogSize sizes by that tag.
     */
    private volatile String currentShowLayoutTag;
    /**
     * Refreshed from the cache in showDialog() (non-TapTap branch) and click2OtherAccountOnRecord;
     * every other path reuses the last value, which is false until first set.
     */
    private boolean isRecentUserInfoExist;

    public RevisionLoginDialog(Activity ownerActivity) {
        super(ownerActivity, ResourceUtil.getStyleId(ownerActivity, "bt_revision_login_dialog_style"));
        // Notch handling is applied to the window before setContentView so the content is laid out
        // with the cutout settings already in place.
        if (NotchCompatUtil.isNotchScreenAdapted(ownerActivity)) {
            NotchCompatUtil.immersiveDisplayCutout(getWindow());
        }
        setContentView(ResourceUtil.getLayoutId(ownerActivity, "dialog_revision_login"));
        // The listener is registered before initView, but the stack callbacks dereference the
        // layout fields, which stay null until initView returns.
        initListener();
        initView(ownerActivity);
        // Not cancelable and not closed by outside touches, so the back key and taps outside leave
        // the dialog open; closing goes through dismissDialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * The stack is reached through getInstance, so it is shared state held by the controller, not
     * by this dialog.
     */
    private void initListener() {
        RevisionLoginStackController.getInstance().init();
        RevisionLoginStackController.getInstance().setOnViewStackListener(this);
    }

    /**
     * Each screen is bound, given this dialog as its action listener, and dismissed, so nothing is
     * visible until a show method pushes one; the TapTap test layout gets no action listener.
     */
    private void initView(Activity activity) {
        rootContent = findViewById(ResourceUtil.getId(activity, "layout_revision_root_content"));
        headLayout = findViewById(ResourceUtil.getId(activity, "revision_head_layout"));
        backIv = findViewById(ResourceUtil.getId(activity, "revision_back_iv"));
        // The true argument marks a tap on the arrow itself, which lets click2Back log out of
        // TapTap when leaving the bind-phone screen.
        backIv.setOnClickListener(view -> {
            click2Back(true);
        });
        hideBackIv();
        logoIv = findViewById(ResourceUtil.getId(activity, "revision_logo_iv"));
        logoIv.setVisibility(View.VISIBLE);
        titleTv = findViewById(ResourceUtil.getId(activity, "revision_top_title_tv"));
        titleTv.setVisibility(View.GONE);
        final TextView sdkVersionTv = findViewById(ResourceUtil.getId(activity, "revision_login_sdk_version_tv"));
        sdkVersionTv.setText(BuildConfig.YD_SDK_VERSION);

        taptapTestLayout = findViewById(ResourceUtil.getId(activity, "layout_revision_login_taptap_test"));
        taptapTestLayout.dismiss();

        phoneSmsCodeLayout = findViewById(ResourceUtil.getId(activity, "layout_revision_login_phone_sms"));
        phoneSmsCodeLayout.setActionListener(this);
        phoneSmsCodeLayout.dismiss();

        thirdLayout = findViewById(ResourceUtil.getId(activity, "layout_revision_login_third"));
        thirdLayout.setActionListener(this);
        thirdLayout.dismiss();

        tiantiAccountLayout = findViewById(ResourceUtil.getId(activity, "layout_revision_login_tianti_account"));
        tiantiAccountLayout.setActionListener(this);
        tiantiAccountLayout.dismiss();

        forgetPwdLayout = findViewById(ResourceUtil.getId(activity, "layout_revision_login_forget_pwd"));
        forgetPwdLayout.setActionListener(this);
        forgetPwdLayout.dismiss();

        recordLayout = findViewById(ResourceUtil.getId(activity, "layout_revision_login_record"));
        recordLayout.setActionListener(this);
        recordLayout.dismiss();

        realNameLayout = findViewById(ResourceUtil.getId(activity, "layout_revision_real_name"));
        realNameLayout.setActionListener(this);
        realNameLayout.dismiss();

        tipsLayout = findViewById(ResourceUtil.getId(activity, "layout_revision_tips"));
        tipsLayout.setActionListener(this);
        tipsLayout.dismiss();

        activateLayout = findViewById(ResourceUtil.getId(activity, "layout_revision_activate"));
        activateLayout.setActionListener(this);
        activateLayout.dismiss();

        bindPhoneLayout = findViewById(ResourceUtil.getId(activity, "layout_revision_bind_phone"));
        bindPhoneLayout.setActionListener(this);
        bindPhoneLayout.dismiss();
    }

    private boolean getRecentUserInfoExist() {
        // The raw cast means a cached value of another type would throw ClassCastException; a
        // missing entry gives null and counts as no recent users.
        final ArrayList recentUserInfoList = (ArrayList) LoginDataCache.get("revision_cache_recent_user_info");
        return recentUserInfoList != null && recentUserInfoList.size() > 0;
    }

    /**
     * The TapTap test mode wins over everything; otherwise the record list is the first screen
     * when recent users are cached, else the phone SMS screen. In the test branch the recent-user
     * flag is not refreshed.
     */
    public void showDialog() {
        // clear
        RevisionLoginStackController.getInstance().clear();
        // pushForLogin
        if (BtParamUtil.isTaptapInTest(getContext())) {
            showTaptapTestLayout();
        } else {
            isRecentUserInfoExist = getRecentUserInfoExist();
            if (isRecentUserInfoExist) {
                showRecordLayout();
            } else {
                showPhoneSmsCodeLayout();
            }
        }
        showFinalDialog();
    }

    /**
     * Opens a post-login screen on its own by tag; any other tag matches no case and the dialog is
     * not shown, and a null tag throws NullPointerException from the String switch.
     */
    public void showDialog(String viewTag) {
        switch (viewTag) {
            case "REAL_NAME":
                showAfterLoginLayout(realNameLayout);
                break;
            case "ACTIVATE_CODE":
                showAfterLoginLayout(activateLayout);
                break;
        }
    }

    @Override
    public void showBindPhoneLayout(ThirdPartLogin thirdPartLogin) {
        hideLogoIv();
        showTitleTv();
        bindPhoneLayout.setTapLogin(thirdPartLogin);
        pushViewStack(bindPhoneLayout);
        bindPhoneLayout.show();
    }

    /**
     * Clearing first makes the given screen the only stack entry; the back arrow and logo are
     * hidden, while the title keeps its current visibility.
     */
    private void showAfterLoginLayout(RevisionBaseLayout topLayout) {
        // clear
        RevisionLoginStackController.getInstance().clear();
        hideBackIv();
        hideLogoIv();
        pushViewStack(topLayout);
        topLayout.show();
        showFinalDialog();
    }

    /**
     * Same single-entry pattern as showAfterLoginLayout, but tipsLayout.show receives the message
     * to display.
     */
    public void showTipLayoutWithMsg(String tipMsg) {
        // clear
        RevisionLoginStackController.getInstance().clear();
        hideBackIv();
        hideLogoIv();
        pushViewStack(tipsLayout);
        tipsLayout.show(tipMsg);
        showFinalDialog();
    }

    /**
     * The tag is recorded before the push so adjustDialogSize sees the new screen; with recent
     * users cached the pushNoClear variant is used, otherwise push.
     */
    private void pushViewStack(RevisionBaseLayout layout) {
        // 更新缓存
        currentShowLayoutTag = layout.getViewTag();
        if (isRecentUserInfoExist) {
            RevisionLoginStackController.getInstance().pushNoClear(layout);
        } else {
            RevisionLoginStackController.getInstance().push(layout);
        }
    }

    private void showTaptapTestLayout() {
        hideBackIv();
        showLogoIv();
        pushViewStack(taptapTestLayout);
        taptapTestLayout.show();
    }

    private void showPhoneSmsCodeLayout() {
        // With recent users the arrow lets the user pop back to the record list; without them the
        // SMS screen is the root and has nothing to return to.
        if (isRecentUserInfoExist) {
            showBackIv();
        } else {
            hideBackIv();
        }
        showLogoIv();
        pushViewStack(phoneSmsCodeLayout);
        phoneSmsCodeLayout.show();
    }

    /**
     * Used as the root screen, so the back arrow is always hidden here.
     */
    private void showRecordLayout() {
        hideBackIv();
        showLogoIv();
        pushViewStack(recordLayout);
        recordLayout.show();
    }

    private void showFinalDialog() {
        LogUtil.p("【改版登录】显示登录弹窗");
        // Size is applied after super.show(), so every show recomputes width from the current
        // orientation and device type.
        super.show();
        adjustDialogSize();
    }

    public void refreshRecordList() {
        recordLayout.refreshList();
    }

    /**
     * 调整弹窗大小
     */
    public void adjustDialogSize() {
        final Activity activity = ContextBaseUtil.getInstance().getActivity();
        final Window window = getWindow();
        final WindowManager.LayoutParams lp = window.getAttributes();
        final boolean isLandscape = ScreenUtil.getInstance().isScreenLandscapePreSet(activity);
        final boolean isPad = DeviceUtils.INSTANCE.isTablet();
        final float W_RATE_LANDSCAPE = 0.5F;
        // Not final because the tablet branch lowers it to 0.6.
        float W_RATE = 0.95F;
        /** 实名认证页面占屏幕高度的比例（仅横屏手机） */
        final float REALNAME_H_RATE = 0.85F;
        int finalWidth;
        // Every branch except the landscape real-name case keeps wrap-content height.
        int finalHeight = WindowManager.LayoutParams.WRAP_CONTENT;
        if (isPad) {
            W_RATE = 0.6F;
            finalWidth = (int) (DimensionUtil.getPhoneWidthPixels(activity) * W_RATE);
        } else if (isLandscape) {
            finalWidth = (int) (DimensionUtil.getPhoneWidthPixels(activity) * W_RATE_LANDSCAPE);
            if ("REAL_NAME".equals(currentShowLayoutTag)) {
                finalHeight = (int) (DimensionUtil.getPhoneHeightPixels(activity) * REALNAME_H_RATE);
            }
        } else {
            finalWidth = (int) (DimensionUtil.getPhoneWidthPixels(activity) * W_RATE);
        }
        lp.width = finalWidth;
        lp.height = finalHeight;
        window.setAttributes(lp);
    }

    public void dismissDialog() {
        LogUtil.p("【改版登录】关闭登录弹窗");
        // clear
        RevisionLoginStackController.getInstance().clear();
        RevisionLoginStackController.getInstance().setOnViewStackListener(null);
        super.dismiss();
    }

    private void showTitleTv() {
        titleTv.setVisibility(View.VISIBLE);
    }

    private void hideTitleTv() {
        titleTv.setVisibility(View.GONE);
    }

    private void showLogoIv() {
        logoIv.setVisibility(View.VISIBLE);
    }

    private void hideLogoIv() {
        logoIv.setVisibility(View.GONE);
    }

    private void showBackIv() {
        backIv.setVisibility(View.VISIBLE);
    }

    private void hideBackIv() {
        backIv.setVisibility(View.GONE);
    }

    /**
     * 返回按钮
     *
     * @param isClickBackButton true 点击返回按钮;false 绑定电话页面点击其他返回
     */
    private void click2Back(boolean isClickBackButton) {
        final String topTag = RevisionLoginStackController.getInstance().pop();
        if ("PHONE_BIND".equals(topTag)) {
            if (isClickBackButton) {
                TaptapLoginController.getInstance().logout();
                ThirdPartLoginEventUtil.taptapBindPhoneLayoutClickBack();
            }
            bindPhoneLayout.onClickBack();
        }
    }

    public void onPause() {
    }

    public void onResume() {

    }

    @Override
    public void beforePush(String viewTag) {
        LogUtil.p("【页面堆栈】beforePush: " + viewTag + ", 隐藏");
        handleViewStackResult(viewTag, false);
    }

    @Override
    public void afterPush(String viewTag) {
        // Only logs, because each push caller shows its new layout itself.
        LogUtil.p("【页面堆栈】afterPush: " + viewTag + "，显示");
    }

    @Override
    public void beforePop(String viewTag) {
        LogUtil.p("【页面堆栈】beforePop: " + viewTag + "，隐藏");
        // Hides the layout for the tag being popped.
        handleViewStackResult(viewTag, false);
    }

    @Override
    public void afterPop(String viewTag) {
        LogUtil.p("【页面堆栈】afterPop: " + viewTag + ", 显示");
        // Re-shows the layout for the tag passed in and restores its header state through
        // handleViewVisible.
        handleViewStackResult(viewTag, true);
    }

    /**
     * Empty or null tags are ignored. A hidden dialog only produces a warning and the layout is
     * still updated; tags matching no layout change nothing.
     */
    private void handleViewStackResult(String viewTag, boolean isShow) {
        if (TextUtils.isEmpty(viewTag)) {
            return;
        }
        if (!isShowing()) {
            LogUtil.w("handleViewStackResult tag=" + viewTag + ", visible=" + isShow + ", but dialog is dismiss");
        }
        if (viewTag.equals(phoneSmsCodeLayout.getViewTag())) {
            handleViewVisible(phoneSmsCodeLayout, isShow);
        } else if (viewTag.equals(taptapTestLayout.getViewTag())) {
            handleViewVisible(taptapTestLayout, isShow);
        } else if (viewTag.equals(tiantiAccountLayout.getViewTag())) {
            handleViewVisible(tiantiAccountLayout, isShow);
        } else if (viewTag.equals(thirdLayout.getViewTag())) {
            handleViewVisible(thirdLayout, isShow);
        } else if (viewTag.equals(forgetPwdLayout.getViewTag())) {
            handleViewVisible(forgetPwdLayout, isShow);
        } else if (viewTag.equals(recordLayout.getViewTag())) {
            handleViewVisible(recordLayout, isShow);
        } else if (viewTag.equals(realNameLayout.getViewTag())) {
            handleViewVisible(realNameLayout, isShow);
        } else if (viewTag.equals(tipsLayout.getViewTag())) {
            handleViewVisible(tipsLayout, isShow);
        } else if (viewTag.equals(activateLayout.getViewTag())) {
            handleViewVisible(activateLayout, isShow);
        } else if (viewTag.equals(bindPhoneLayout.getViewTag())) {
            handleViewVisible(bindPhoneLayout, isShow);
        }
    }

    /**
     * On show, header state is restored per screen type; forget password, real name, tips,
     * activate and TapTap test screens leave the header untouched. On hide, only the bind-phone
     * screen also hides the title.
     */
    private void handleViewVisible(RevisionBaseLayout layout, boolean isShow) {
        if (isShow) {
            layout.show();
            if (layout instanceof RevisionPhoneSmsCodeLayout) {
                // With recent users cached the arrow keeps its current state, so popping back onto
                // the SMS screen does not hide it.
                if (!isRecentUserInfoExist) {
                    hideBackIv();
                }
                showLogoIv();
            } else if (layout instanceof RevisionTiantiAccountLayout) {
                showLogoIv();
            } else if (layout instanceof RevisionRecordLayout) {
                hideBackIv();
                showLogoIv();
            } else if (layout instanceof RevisionThirdLayout) {
                hideLogoIv();
            } else if (layout instanceof RevisionBindPhoneLayout) {
                showTitleTv();
            }
        } else {
            layout.dismiss();
            if (layout instanceof RevisionBindPhoneLayout) {
                hideTitleTv();
            }
        }
    }

    @Override
    public void click2OtherAccounts() {
        showBackIv();
        hideLogoIv();
        pushViewStack(thirdLayout);
        thirdLayout.show();
        NativeLoginTrackHelper.switchAccount(NativeLoginTrackHelper.SWITCH_ACCOUNT_PHONE_PAGE);
    }

    @Override
    public void hideNativeLoginDialog() {
        // INVISIBLE keeps the content's space and leaves the dialog window showing, so
        // showNativeLoginDialog can restore it without re-showing the dialog.
        rootContent.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showNativeLoginDialog() {
        rootContent.setVisibility(View.VISIBLE);
    }

    @Override
    public void click2ForgetPwd() {
        showBackIv();
        hideLogoIv();
        pushViewStack(forgetPwdLayout);
        forgetPwdLayout.show();
    }

    @Override
    public void click2LoginSmsCodeFromForget() {
        // With recent users the stack is first popped to its head, then the SMS screen is pushed
        // on top; without them it is pushed directly.
        if (isRecentUserInfoExist) {
            RevisionLoginStackController.getInstance().pop2Head();
        }
        showPhoneSmsCodeLayout();
    }

    @Override
    public void click2OtherAccountOnRecord() {
        // The flag is re-read before the push so the SMS screen's back arrow and the push variant
        // follow the current cache.
        isRecentUserInfoExist = getRecentUserInfoExist();
        showPhoneSmsCodeLayout();
        NativeLoginTrackHelper.switchAccount(NativeLoginTrackHelper.SWITCH_ACCOUNT_RECORD_PAGE);
    }

    @Override
    public void onRealNameSuccess() {
        // After real-name success the controller checks device info, and the window is resized
        // because the screen content may change size.
        RevisionLoginController.getInstance().checkDeviceInfo();
        adjustDialogSize();
    }

    @Override
    public void onRealNameClickBack() {
        click2Logout();
    }

    @Override
    public void click2Logout() {
        // Third-party sessions are ended and the stack cleared, so the record list becomes the new
        // root; resizing uses the record screen's tag, so the real-name height no longer applies.
        clearThirdPartLogin();
        // clear
        RevisionLoginStackController.getInstance().clear();
        showRecordLayout();
        adjustDialogSize();
    }

    /**
     * 退出第三方登录(QQ或者taptap)
     */
    private void clearThirdPartLogin() {
        // With no current user nothing is logged out; only QQ and TapTap user types trigger a
        // logout, others fall through to the empty default.
        BtUserInfo btUserInfo = RevisionLoginController.getInstance().getCurrentUserInfo();
        if (btUserInfo == null) {
            return;
        }
        LogUtil.p("clearThirdPartLogin userType = " + btUserInfo.userType);
        switch (btUserInfo.userType) {
            case BtUserInfo.USER_TYPE_QQ:
                QQLoginController.getInstance().logout();
                break;
            case BtUserInfo.USER_TYPE_TAPTAP:
                TaptapLoginController.getInstance().logout();
                break;
            default:
        }
    }

    @Override
    public void onActivateSuccess() {
        // Only reports success through the controller's listener; the dialog itself is not
        // dismissed here.
        RevisionLoginController.getInstance().callbackLoginSuccessListener();
    }

    @Override
    public void onPhoneActivateFailed(String tipsMsg) {
        // Replaces the whole stack with the tips screen showing the failure message.
        showTipLayoutWithMsg(tipsMsg);
    }

    @Override
    public void onActivateClickBack() {
        click2Logout();
    }

    @Override
    public void showAccountFromThird() {
        // 显示账号登录页
        showBackIv();
        // Unlike click2OtherAccounts, this keeps the logo visible on the account screen.
        showLogoIv();
        pushViewStack(tiantiAccountLayout);
        tiantiAccountLayout.show();
    }

    @Override
    public void onBindPhoneBack2ThirdLayoutLogoutTap() {
        // Passing false skips click2Back's TapTap logout and tracking event, so the logout is done
        // here without reporting the event.
        click2Back(false);
        TaptapLoginController.getInstance().logout();
    }

    @Override
    public void onBindPhoneBack2ThirdLayoutNotLogoutAutoTap() {
        // Pops the bind-phone screen without logging out and starts the TapTap login again from
        // the third-party screen.
        click2Back(false);
        thirdLayout.thirdLogin(RevisionThirdEntryEnum.TAP.type);
    }
}
