/*
 * Provides the phone-number-and-SMS-code login page, with a one-key login shortcut and a link to
 * other account types. Both requesting a code and logging in first check the phone format. Each
 * then hands its request to protocolLayout.checkProtocol as a Runnable. A successful code request
 * starts RevisionSmsCodeTimer on the code button and focuses the code field. Login results,
 * including one-key login results, go to RevisionLoginController. show() resets the fields, sets
 * which entries are visible from LoginDataCache, then handles a cached expired auto-login.
 * dismiss() resets the fields again.
 */
package com.garvobex.onesdk.yd.account.nativelogin.ui.layout._phonesms;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.yd.account.eneity.BtUserInfo;
import com.garvobex.onesdk.yd.account.nativelogin.entity.LoginRespData;
import com.garvobex.onesdk.yd.account.nativelogin.entity.RecentUserInfo;
import com.garvobex.onesdk.yd.account.nativelogin.manager.RevisionLoginController;
import com.garvobex.onesdk.yd.account.nativelogin.track.NativeLoginTrackHelper;
import com.garvobex.onesdk.yd.account.nativelogin.ui.base.RevisionBaseLayout;
import com.garvobex.onesdk.yd.account.nativelogin.ui.layout._phonesms.task.NativePhoneSmsTask;
import com.garvobex.onesdk.yd.account.nativelogin.ui.layout._phonesms.util.RevisionSmsCodeTimer;
import com.garvobex.onesdk.yd.account.nativelogin.ui.layout._protocol.RevisionProtocolLayout;
import com.garvobex.onesdk.yd.account.nativelogin.utils.LoginDataCache;
import com.garvobex.sdk.base.util.KeyBoardUtil;
import com.garvobex.sdk.base.util.PatternUtil;
import com.garvobex.sdk.base.util.ResourceUtil;
import com.garvobex.sdk.base.util.ToastUtil;

import java.util.ArrayList;

public class RevisionPhoneSmsCodeLayout extends RevisionBaseLayout {
    private TextView getSmsCodeTv;
    private TextView oneKeyLoginTv;
    private TextView otherAccountTv;
    private EditText phoneEt;
    private EditText smsCodeEt;
    private RevisionProtocolLayout protocolLayout;
    private ActionListener actionListener;
    /**
     * Runs the countdown on getSmsCodeTv. It is built once in initView and cancelled by
     * stopSmsCodeTimer.
     */
    private RevisionSmsCodeTimer smsCodeTimer;
    /**
     * True from the moment a code request is sent until either of its callbacks runs. A click in
     * between only shows a "too quick" toast.
     */
    private boolean isGettingSmsCode;

    public RevisionPhoneSmsCodeLayout(Context context) {
        super(context);
        initView();
    }

    public RevisionPhoneSmsCodeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RevisionPhoneSmsCodeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * setOneKeyLoginView runs here and again in every show(). stopSmsCodeTimer is called only
     * after the timer exists, because it calls smsCodeTimer.cancel() and would throw on a null
     * timer.
     */
    private void initView() {
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity, "layout_revision_login_phone_sms"), this);

        phoneEt = linearLayout.findViewById(ResourceUtil.getId(activity, "revision_login_phone_number_et"));
        smsCodeEt = linearLayout.findViewById(ResourceUtil.getId(activity, "revision_login_sms_code_et"));

        getSmsCodeTv = linearLayout.findViewById(ResourceUtil.getId(activity, "revision_get_sms_code_tv"));
        getSmsCodeTv.setOnClickListener(v -> {
            handleClickGetSmsCode();
        });

        Button loginBt = linearLayout.findViewById(ResourceUtil.getId(activity, "revision_phone_sms_login_bt"));
        loginBt.setOnClickListener(v -> {
            handleClickLoginBySmsCode();
        });

        otherAccountTv = linearLayout.findViewById(ResourceUtil.getId(activity, "revision_other_account_tv"));
        otherAccountTv.setOnClickListener(v -> {
            handleClickOtherAccount();
        });

        protocolLayout = linearLayout.findViewById(ResourceUtil.getId(activity, "layout_revision_login_protocol"));

        oneKeyLoginTv = linearLayout.findViewById(ResourceUtil.getId(activity, "revision_login_one_key_login_tv"));
        oneKeyLoginTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.p("onClick oneKeyLoginTv");
                // onShowDialog hides this login dialog while the one-key flow shows its own. Both
                // result paths show it again before handing the result to the controller.
                RevisionLoginController.getInstance().oneKeyLogin(new RevisionLoginController.OneKeyLoginListener() {
                    @Override
                    public void onLoginSuccess(LoginRespData respData) {
                        if (actionListener != null) {
                            actionListener.showNativeLoginDialog();
                        }
                        RevisionLoginController.getInstance().handleLoginSuccessData(respData);
                    }

                    @Override
                    public void onLoginFailed(Integer code, String message) {
                        LogUtil.p("onLoginFailed failCode = " + code + ", failMsg = " + message);
                        if (actionListener != null) {
                            actionListener.showNativeLoginDialog();
                        }
                        RevisionLoginController.getInstance().doOneKeyLoginFailed(code, message);
                    }

                    @Override
                    public void onShowDialog() {
                        if (actionListener != null) {
                            actionListener.hideNativeLoginDialog();
                        }
                    }
                });
            }
        });

        setOneKeyLoginView();

        smsCodeTimer = new RevisionSmsCodeTimer(getSmsCodeTv);
        stopSmsCodeTimer();
    }

    /**
     * The phone format is checked before the protocol check, so an invalid number never reaches
     * checkProtocol.
     */
    private void handleClickGetSmsCode() {
        if (!PatternUtil.isMobilePhone(phoneEt.getText().toString())) {
            ToastUtil.showMessageForShort(activity.getString(ResourceUtil.getStringId(activity, "bt_revision_warning_phone_error")));
            return;
        }

        Runnable getSmsCodeTask = () -> {
            // The in-flight flag is tested when the task runs, not at click time, so it also
            // covers a task run later by checkProtocol.
            if (isGettingSmsCode) {
                ToastUtil.showMessageForShort(activity.getString(ResourceUtil.getStringId(activity, "bt_revision_warning_get_sms_code_too_quick")));
                return;
            }

            isGettingSmsCode = true;
            NativeLoginTrackHelper.clickSmsCode();
            requestGetSmsCode2Login();
        };

        protocolLayout.checkProtocol(getSmsCodeTask);
    }

    private void requestGetSmsCode2Login() {
        NativePhoneSmsTask.getSmsCode(phoneEt.getText().toString(), new NativePhoneSmsTask.OnGetSmsCode2LoginCallback() {
            @Override
            public void onSuccess() {
                isGettingSmsCode = false;
                handleSmsCodeRequestSuccess();
            }

            @Override
            public void onFailed(int code, String message) {
                isGettingSmsCode = false;
                // The failure toast shows the message followed by the code, e.g. "busy(5)". The
                // timer is not started, so the button stays usable for another try.
                ToastUtil.showMessageForShort(message + "(" + code + ")");
            }
        });
    }

    private void handleSmsCodeRequestSuccess() {
        ToastUtil.showMessageForShort(activity.getString(ResourceUtil.getStringId(activity, "bt_native_get_sms_code_success")));
        startSmsCodeTimer();
        focusEditText();
    }

    private void focusEditText() {
        KeyBoardUtil.getInstance().showSoftKeyBoard(smsCodeEt);
    }

    /**
     * Disabling the button stops new code requests during the countdown. Within this class only
     * stopSmsCodeTimer enables it again.
     */
    private void startSmsCodeTimer() {
        getSmsCodeTv.setEnabled(false);
        getSmsCodeTv.setClickable(false);
        smsCodeTimer.start();
    }

    /**
     * Besides cancelling the countdown, this restores the button's grey colour and its default
     * label, so it can be called whatever state the countdown left.
     */
    private void stopSmsCodeTimer() {
        getSmsCodeTv.setEnabled(true);
        getSmsCodeTv.setClickable(true);
        getSmsCodeTv.setTextColor(0xff898c8c);
        getSmsCodeTv.setText(activity.getString(ResourceUtil.getStringId(activity, "bt_revision_get_sms_code")));
        smsCodeTimer.cancel();
    }

    /**
     * Checks the phone format first, then that a code was typed. Either failure shows a toast and
     * sends nothing.
     */
    private void handleClickLoginBySmsCode() {
        String phone = phoneEt.getText().toString();
        if (!PatternUtil.isMobilePhone(phone)) {
            ToastUtil.showMessageForShort(activity.getString(ResourceUtil.getStringId(activity, "bt_revision_warning_phone_error")));
            return;
        }

        String smsCode = smsCodeEt.getText().toString();
        if (TextUtils.isEmpty(smsCode)) {
            ToastUtil.showMessageForShort(activity.getString(ResourceUtil.getStringId(activity, "bt_native_hint_sms_code")));
            return;
        }

        // The phone and code are cached before the request is sent, and the login type is tracked
        // right after it is issued, before any result.
        Runnable loginTask = () -> {
            LoginDataCache.put("revision_cache_phone_number", phone);
            LoginDataCache.put("revision_cache_sms_code", smsCode);
            requestSubmitSmsCode2Login(phone, smsCode);
            NativeLoginTrackHelper.submitLoginType(NativeLoginTrackHelper.LOGIN_TYPE_MOBILE);
        };

        protocolLayout.checkProtocol(loginTask);
    }

    private void requestSubmitSmsCode2Login(String phone, String smsCode) {
        showLoadingDialog(activity.getString(ResourceUtil.getStringId(activity, "bt_revision_login_ing")));
        NativePhoneSmsTask.submitSmsCode2TiantiLogin(phone, smsCode, new NativePhoneSmsTask.OnSubmitSmsCode2LoginCallback() {
            @Override
            public void onSuccess(LoginRespData respData) {
                hideLoadingDialog();
                RevisionLoginController.getInstance().handleLoginSuccessData(respData);
            }

            @Override
            public void onFailed(int code, String message) {
                hideLoadingDialog();
                RevisionLoginController.getInstance().handleLoginFailedData(code, message, false);
            }
        });
    }

    private void handleClickOtherAccount() {
        if (actionListener != null) {
            actionListener.click2OtherAccounts();
        }
    }

    /**
     * Clears both fields and cancels any running countdown, which also resets the code button.
     * Then it refreshes the protocol checkbox.
     */
    private void clearViewData() {
        phoneEt.setText("");
        smsCodeEt.setText("");
        stopSmsCodeTimer();
        protocolLayout.updateCheckBox();
    }

    private void setThirdEntryView() {
        // Only the list's presence and size matter; its items are never read. A null or empty list
        // hides the other-accounts link.
        ArrayList<?> list = (ArrayList<?>) LoginDataCache.get("revision_cache_third_entry_list");
        if (list != null && list.size() > 0) {
            otherAccountTv.setVisibility(VISIBLE);
        } else {
            otherAccountTv.setVisibility(GONE);
        }
    }

    @Override
    public void show() {
        clearViewData();
        setThirdEntryView();
        setOneKeyLoginView();
        super.show();
        handleAutoLoginOverdue();
        NativeLoginTrackHelper.showSmsCodeView();
    }

    private void setOneKeyLoginView() {
        // Only the presence of the flag counts. A cached Boolean.FALSE still shows the one-key
        // entry, and only a missing entry hides it.
        Boolean isSuccess = (Boolean) LoginDataCache.get("revision_one_key_login_check_env_success");
        if (isSuccess != null) {
            oneKeyLoginTv.setVisibility(VISIBLE);
        } else {
            oneKeyLoginTv.setVisibility(GONE);
        }
    }

    // An expired auto-login of a phone account stays on this page; any other account type goes to the other-accounts page
    private void handleAutoLoginOverdue() {
        // The cached entry is removed only in the phone case. Otherwise it stays in the cache and
        // handleClickOtherAccount hands off, which does nothing when no listener is set.
        RecentUserInfo accountInfo = (RecentUserInfo) LoginDataCache.get("revision_cache_auto_login_overdue_info");
        if (accountInfo == null) return;
        if (accountInfo.getType() == BtUserInfo.USER_TYPE_TIANTI
                && PatternUtil.isMobilePhone(accountInfo.getAccount())) {
            LoginDataCache.remove("revision_cache_auto_login_overdue_info");
        } else {
            handleClickOtherAccount();
        }
    }

    /**
     * Clearing after dismissal cancels a running countdown and drops the typed number and code, so
     * the next show() starts clean.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        clearViewData();
    }

    @Override
    public String getViewTag() {
        return "PHONE_SMS_CODE";
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Each callback runs only when a listener has been set. Without one, the other-accounts link
     * and the dialog hide and show calls of one-key login have no effect.
     */
    public interface ActionListener {
        void click2OtherAccounts();

        void showNativeLoginDialog();

        void hideNativeLoginDialog();
    }
}
