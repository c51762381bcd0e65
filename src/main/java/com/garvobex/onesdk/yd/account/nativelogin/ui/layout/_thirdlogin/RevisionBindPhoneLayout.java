/*
 * Binds a phone number for a TapTap login. The user requests an SMS code for the phone, then
 * submits phone and code. Submission first calls submitSmsCode2TiantiLogin. Its token and
 * jalsaniaId, together with the six args of tapLogin, then feed the TapTap bind request. Each
 * stage reports a bind-status event through ThirdPartLoginEventUtil, and failures go to
 * RevisionLoginController. The bind response code decides which ActionListener callback, if any,
 * runs. setTapLogin has to be called before a code is submitted. show and dismiss reset the inputs
 * and the countdown.
 */
package com.garvobex.onesdk.yd.account.nativelogin.ui.layout._thirdlogin;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.yd.account.nativelogin.entity.BaseRespDataV2;
import com.garvobex.onesdk.yd.account.nativelogin.entity.LoginRespData;
import com.garvobex.onesdk.yd.account.nativelogin.manager.RevisionLoginController;
import com.garvobex.onesdk.yd.account.nativelogin.task.NativeLoginTask;
import com.garvobex.onesdk.yd.account.nativelogin.ui.base.RevisionBaseLayout;
import com.garvobex.onesdk.yd.account.nativelogin.ui.layout._phonesms.task.NativePhoneSmsTask;
import com.garvobex.onesdk.yd.account.nativelogin.ui.layout._phonesms.util.RevisionSmsCodeTimer;
import com.garvobex.onesdk.yd.account.nativelogin.ui.layout._thirdlogin.entity.TapTapBindAccountReqData;
import com.garvobex.onesdk.yd.account.nativelogin.ui.layout._thirdlogin.task.NativeThirdLoginTask;
import com.garvobex.onesdk.yd.account.thirdlogin.entity.ThirdPartLogin;
import com.garvobex.onesdk.yd.account.thirdlogin.utils.ThirdPartLoginEventUtil;
import com.garvobex.sdk.base.util.KeyBoardUtil;
import com.garvobex.sdk.base.util.PatternUtil;
import com.garvobex.sdk.base.util.ResourceUtil;
import com.garvobex.sdk.base.util.ToastUtil;

public class RevisionBindPhoneLayout extends RevisionBaseLayout {

    /**
     * Supplied by the caller. bindTapAndTiantiAccount reads its args when building the bind
     * request.
     */
    private ThirdPartLogin tapLogin;

    public ThirdPartLogin getTapLogin() {
        return tapLogin;
    }

    public void setTapLogin(ThirdPartLogin tapLogin) {
        this.tapLogin = tapLogin;
    }

    public RevisionBindPhoneLayout(Context context) {
        super(context);
        initView();
    }

    public RevisionBindPhoneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RevisionBindPhoneLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * These views and the timer are declared after the constructors but assigned in initView,
     * which every constructor calls.
     */
    private EditText phoneEt;
    private EditText smsCodeEt;
    private TextView getSmsCodeTv;

    private RevisionSmsCodeTimer smsCodeTimer;
    /**
     * Set when a code request starts and cleared in both request callbacks. A second tap while a
     * request is outstanding only shows the "too quick" toast.
     */
    private volatile boolean isGettingSmsCode; // 是否获取验证码中

    /**
     * May be null. doTapBindAccountResult then reports the result event and returns without a
     * callback.
     */
    private ActionListener actionListener;

    public ActionListener getActionListener() {
        return actionListener;
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    private void initView() {
        // activity is not declared in this class and comes from RevisionBaseLayout.
        LinearLayout contentView = (LinearLayout) LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity, "layout_revision_login_bind_phone"), this);
        phoneEt = contentView.findViewById(ResourceUtil.getId(activity, "revision_login_bind_phone_number_et"));
        smsCodeEt = contentView.findViewById(ResourceUtil.getId(activity, "revision_login_bind_sms_code_et"));
        getSmsCodeTv = contentView.findViewById(ResourceUtil.getId(activity, "revision_login_bind_get_sms_code_tv"));
        getSmsCodeTv.setOnClickListener(v -> handleClickGetSmsCode());
        Button confirmBtn = contentView.findViewById(ResourceUtil.getId(activity, "revision_login_bind_sms_btn"));
        confirmBtn.setOnClickListener(v -> handleClickLoginBySmsCode());
        smsCodeTimer = new RevisionSmsCodeTimer(getSmsCodeTv);
        // Starts the code button in its idle state: enabled, clickable, default text, with the
        // timer cancelled.
        stopSmsCodeTimer();
    }

    private void handleClickGetSmsCode() {
        String phoneNumber = phoneEt.getText().toString();
        // 判断手机号码
        if (!PatternUtil.isMobilePhone(phoneNumber)) {
            ToastUtil.showMessageForShort(activity.getString(ResourceUtil.getStringId(activity, "bt_revision_warning_phone_error")));
            return;
        }
        // The phone check comes first, so an invalid number shows the phone error even while a
        // request is pending.
        if (isGettingSmsCode) {
            ToastUtil.showMessageForShort(activity.getString(ResourceUtil.getStringId(activity, "bt_revision_warning_get_sms_code_too_quick")));
            return;
        }
        isGettingSmsCode = true;
        ThirdPartLoginEventUtil.taptapBindPhoneLayoutClickCaptcha();
        requestGetSmsCode();
    }

    private void requestGetSmsCode() {
        // Reads the field text again rather than taking the value checked in
        // handleClickGetSmsCode.
        String phoneNumber = phoneEt.getText().toString();
        NativePhoneSmsTask.getSmsCode(phoneNumber, new NativePhoneSmsTask.OnGetSmsCode2LoginCallback() {
            @Override
            public void onFailed(int errorCode, String errorMsg) {
                // Clearing the flag without starting the countdown lets the user retry at once
                // after a failure.
                isGettingSmsCode = false;
                ToastUtil.showMessageForShort(errorMsg + "(" + errorCode + ")");
            }

            @Override
            public void onSuccess() {
                isGettingSmsCode = false;
                // The countdown starts only after success. startSmsCodeTimer disables the button
                // until stopSmsCodeTimer is called.
                startSmsCodeTimer();
                ToastUtil.showMessageForShort(activity.getString(ResourceUtil.getStringId(activity, "bt_native_get_sms_code_success")));
                KeyBoardUtil.getInstance().showSoftKeyBoard(smsCodeEt);
            }
        });
    }

    private void handleClickLoginBySmsCode() {
        // 判断手机号码
        String phoneNumber = phoneEt.getText().toString();
        if (!PatternUtil.isMobilePhone(phoneNumber)) {
            ToastUtil.showMessageForShort(activity.getString(ResourceUtil.getStringId(activity, "bt_revision_warning_phone_error")));
            return;
        }
        // 判断验证码
        String smsCode = smsCodeEt.getText().toString();
        // The code is only checked for emptiness here. Its format is not checked.
        if (TextUtils.isEmpty(smsCode)) {
            ToastUtil.showMessageForShort(activity.getString(ResourceUtil.getStringId(activity, "bt_native_hint_sms_code")));
            return;
        }
        requestSubmitSmsCode2Bind(phoneNumber, smsCode);
    }

    private void requestSubmitSmsCode2Bind(String phoneNumber, String smsCode) {
        // =========================================================================
        // 验证码输入完成，并点击登录按钮时
        // =========================================================================
        String operation = "调用天梯登录";
        String result = "success";
        String errorMsg = "";
        String uid = "";

        // An event with result "success" is reported before the login request is sent, marking
        // that this stage has started.
        ThirdPartLoginEventUtil.taptapBindPhoneLayoutBindStatus(operation, result, errorMsg, uid);

        // One loading dialog covers both the login and the bind request. A successful login does
        // not hide it, because the bind continues.
        showLoadingDialog(activity.getString(ResourceUtil.getStringId(activity, "bt_revision_login_ing")));
        NativePhoneSmsTask.submitSmsCode2TiantiLogin(phoneNumber, smsCode, new NativePhoneSmsTask.OnSubmitSmsCode2LoginCallback() {
            @Override
            public void onFailed(int errorCode, String errorMsg) {
                // =========================================================================
                // 调用 登录 接口结果返回时，如果失败了，埋点
                // =========================================================================
                String operation = "调用天梯登录结果";
                String result = "fail";
                String uid = "";

                hideLoadingDialog();
                // When login fails, no bind is attempted, and the failure goes to the controller
                // like any other login failure.
                RevisionLoginController.getInstance().handleLoginFailedData(errorCode, errorMsg, false);
                // The int and String concatenate without a separator. For example, 1001 and
                // "expired" give "1001expired".
                ThirdPartLoginEventUtil.taptapBindPhoneLayoutBindStatus(operation, result, errorCode + errorMsg, uid);
            }

            @Override
            public void onSuccess(LoginRespData loginRespData) {
                // =========================================================================
                // 调用 登录 接口结果返回时，如果成功了，埋点
                // =========================================================================
                String operation = "调用天梯登录结果";
                String result = "success";
                String errorMsg = "";
                // The jalsaniaId from the login response is used as the uid in every later event
                // and in the bind request.
                long uid = loginRespData.getJalsaniaId();
                String token = loginRespData.getToken();

                // The bind request is started before this login-result event is reported.
                bindTapAndTiantiAccount(token, uid);
                ThirdPartLoginEventUtil.taptapBindPhoneLayoutBindStatus(operation, result, errorMsg, String.valueOf(uid));
            }

            /**
             * 天梯登录后，将天梯与TapTap账号对应起来
             */
            private void bindTapAndTiantiAccount(String token, long jalsaniaId) {
                // =========================================================================
                // TapTap调用绑定接口
                // =========================================================================
                String operation = "调用绑定接口";
                String result = "success";
                String errorMsg = "";
                String uid = String.valueOf(jalsaniaId);

                ThirdPartLoginEventUtil.taptapBindPhoneLayoutBindStatus(operation, result, errorMsg, uid);

                // arg1 to arg6 of tapLogin go to the input constructor in that order.
                TapTapBindAccountReqData.TapTapVerifyInput input = new TapTapBindAccountReqData.TapTapVerifyInput(
                        tapLogin.args.arg1, tapLogin.args.arg2, tapLogin.args.arg3,
                        tapLogin.args.arg4, tapLogin.args.arg5, tapLogin.args.arg6);
                // The token and jalsaniaId come from the login just completed, and the id is sent
                // as a string.
                NativeThirdLoginTask.taptapBindAccount(new TapTapBindAccountReqData(input, token, String.valueOf(jalsaniaId)), new NativeThirdLoginTask.OnTapBindAccountCallback() {
                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        LogUtil.p("taptapBindAccount failCode = " + errorCode + ", failMsg = " + errorMsg);

                        // =========================================================================
                        // 将天梯与TapTap账号对应起来结果返回时，如果失败了，埋点
                        // =========================================================================
                        String operation = "绑定手机号结果";
                        String result = "fail";
                        String uid = String.valueOf(jalsaniaId);

                        // A transport failure is handled like a login failure: the dialog is
                        // hidden, the controller is told, and a "fail" event is reported.
                        hideLoadingDialog();
                        RevisionLoginController.getInstance().handleLoginFailedData(errorCode, errorMsg, false);
                        ThirdPartLoginEventUtil.taptapBindPhoneLayoutBindStatus(operation, result, errorCode + errorMsg, uid);
                    }

                    @Override
                    public void onSuccess(BaseRespDataV2 respDataV2) {
                        LogUtil.p("taptapBindAccount respDataV2 = " + respDataV2);
                        // The dialog is hidden on any response. doTapBindAccountResult then judges
                        // success by respCode, not by this callback.
                        hideLoadingDialog();
                        doTapBindAccountResult(respDataV2, jalsaniaId);
                    }

                    private void doTapBindAccountResult(BaseRespDataV2<Object> respDataV2, long jalsaniaId) {
                        int respCode = respDataV2.getCode();
                        String respMsg = respDataV2.getMessage();

                        // Any code other than TAP_BIND_ACCOUNT_CODE_SUCCESS goes to the controller
                        // as a login failure, using the server's code and message.
                        if (respCode != NativeLoginTask.TAP_BIND_ACCOUNT_CODE_SUCCESS) {
                            // =========================================================================
                            // 将天梯与TapTap账号对应起来结果返回时，如果失败了
                            // =========================================================================
                            String operation = "绑定手机号结果";
                            String result = "fail";
                            String uid = String.valueOf(jalsaniaId);

                            RevisionLoginController.getInstance().handleLoginFailedData(respCode, respMsg, false);
                            ThirdPartLoginEventUtil.taptapBindPhoneLayoutBindStatus(operation, result, respCode + respMsg, uid);
                        } else {
                            // =========================================================================
                            // 将天梯与TapTap账号对应起来结果返回时，如果成功了
                            // =========================================================================
                            String operation = "绑定手机号结果";
                            String result = "success";
                            String errorMsg = "";
                            String uid = String.valueOf(jalsaniaId);

                            ThirdPartLoginEventUtil.taptapBindPhoneLayoutBindStatus(operation, result, errorMsg, uid);
                        }

                        // 返回值
                        if (actionListener == null) {
                            return;
                        } else if (respCode == NativeLoginTask.TAP_BIND_ACCOUNT_CODE_TIANTI_BINDED_PHONE
                                || respCode == NativeLoginTask.TAP_BIND_ACCOUNT_CODE_TIANTI_VERIFY_FAIL) {
                            // 这两种返回码不回调actionListener
                        } else if (respCode == NativeLoginTask.TAP_BIND_ACCOUNT_CODE_SUCCESS) {
                            actionListener.onBindPhoneBack2ThirdLayoutNotLogoutAutoTap();
                        } else {
                            actionListener.onBindPhoneBack2ThirdLayoutLogoutTap();
                        }
                    }
                });
            }
        });

    }

    /**
     * Resets both inputs and the code button. isGettingSmsCode is not touched here; only the
     * request callbacks clear it.
     */
    private void clearViewData() {
        phoneEt.setText("");
        smsCodeEt.setText("");
        stopSmsCodeTimer();
    }

    @Override
    public void show() {
        // Clearing before showing makes the view open with empty fields and an idle code button.
        clearViewData();
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // 清理数据
        clearViewData();
    }

    private void startSmsCodeTimer() {
        // Both enabled and clickable are turned off so taps cannot start another request during
        // the countdown.
        getSmsCodeTv.setEnabled(false);
        getSmsCodeTv.setClickable(false);
        smsCodeTimer.start();
    }

    private void stopSmsCodeTimer() {
        getSmsCodeTv.setEnabled(true);
        getSmsCodeTv.setClickable(true);
        getSmsCodeTv.setTextColor(0xFF898C8C);
        getSmsCodeTv.setText(activity.getString(ResourceUtil.getStringId(activity, "bt_revision_get_sms_code")));
        // The button is restored before the timer is cancelled, so the default text shows at once.
        smsCodeTimer.cancel();
    }

    @Override
    public void onClickBack() {
        super.onClickBack();
    }

    @Override
    public String getViewTag() {
        return "PHONE_BIND";
    }

    /**
     * Implemented by the host of this view. At most one method is called per bind response, and
     * none when the listener is null or respCode is one of the two suppressed codes.
     */
    public interface ActionListener {
        // 绑定手机号界面，返回到第三方登录视图中（不退出登录，并自动点击tap登录）
        void onBindPhoneBack2ThirdLayoutNotLogoutAutoTap();

        // 绑定手机号界面，返回到第三方登录视图中（退出tap登录）
        void onBindPhoneBack2ThirdLayoutLogoutTap();
    }
}
