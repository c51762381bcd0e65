/*
 * A guide-bind screen where the user types a phone number, requests an SMS code and submits the
 * bind. Views are inflated and wired in initView from every constructor. setBtUserInfo must be
 * called before any request, because both requests read account and token from it. A code request
 * first validates the number, and isGettingSmsCode blocks repeat taps while it is in flight. On
 * success, RevisionSmsCodeTimer runs on the disabled get-code view, and stopSmsCodeTimer returns
 * that view to its idle state. A bind validates the number and code, shows the shared loading
 * dialog and reports success through ActionListener. Every failure is shown as a toast with the
 * code appended.
 */
package com.garvobex.onesdk.yd.account.guidebind.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvobex.onesdk.yd.account.eneity.BtUserInfo;
import com.garvobex.onesdk.yd.account.guidebind.task.GuideBindPhoneTask;
import com.garvobex.onesdk.yd.account.nativelogin.ui.layout._phonesms.util.RevisionSmsCodeTimer;
import com.garvobex.sdk.base.ui.SDKDialog;
import com.garvobex.sdk.base.util.ContextBaseUtil;
import com.garvobex.sdk.base.util.KeyBoardUtil;
import com.garvobex.sdk.base.util.PatternUtil;
import com.garvobex.sdk.base.util.ResourceUtil;
import com.garvobex.sdk.base.util.ToastUtil;

public class GuideBindPhoneSmsLayout extends LinearLayout {
    private Activity activity;
    private ActionListener actionListener;
    private BtUserInfo btUserInfo;

    private EditText phoneEt;
    private EditText smsCodeEt;
    private TextView getSmsCodeTv;
    private RevisionSmsCodeTimer smsCodeTimer;
    /**
     * True only between sending a code request and its callback. During the countdown that
     * follows, the disabled text view blocks taps instead.
     */
    private boolean isGettingSmsCode;
    private SDKDialog loadingDialog;


    public GuideBindPhoneSmsLayout(Context context) {
        super(context);
        initView();
    }

    public GuideBindPhoneSmsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GuideBindPhoneSmsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private void initView() {
        // Resources, toasts and the loading dialog all use the Activity held by ContextBaseUtil,
        // not the Context passed to the constructor.
        activity = ContextBaseUtil.getInstance().getActivity();
        // Inflating with this as the root attaches the layout to this view and returns this view,
        // which is why the cast to LinearLayout holds.
        LinearLayout rootView = (LinearLayout) LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity, "layout_guide_bind_phone_sms"), this);
        ImageView backIv = rootView.findViewById(ResourceUtil.getId(activity, "guide_bind_phone_back_iv"));
        backIv.setOnClickListener(view -> click2Back());
        ImageView closeIv = rootView.findViewById(ResourceUtil.getId(activity, "guide_bind_phone_close_iv"));
        closeIv.setOnClickListener(view -> click2Close());
        phoneEt = rootView.findViewById(ResourceUtil.getId(activity, "guide_bind_phone_number_et"));
        smsCodeEt = rootView.findViewById(ResourceUtil.getId(activity, "guide_bind_sms_code_et"));
        getSmsCodeTv = rootView.findViewById(ResourceUtil.getId(activity, "guide_bind_get_sms_code_tv"));
        getSmsCodeTv.setOnClickListener(view -> click2GetSmsCode());
        Button button = rootView.findViewById(ResourceUtil.getId(activity, "guide_bind_phone_btn"));
        button.setOnClickListener(view -> click2Bind());
        loadingDialog = new SDKDialog(activity);
        // The timer must exist before stopSmsCodeTimer runs, because that method cancels it.
        // Calling it at startup puts the label, colour and enabled state in their idle form.
        smsCodeTimer = new RevisionSmsCodeTimer(getSmsCodeTv);
        stopSmsCodeTimer();
    }


    public void setBtUserInfo(BtUserInfo btUserInfo) {
        this.btUserInfo = btUserInfo;
    }


    //----------------------------------- 点击事件 - 开始 -------------------------------------------


    private void click2Back() {
        // Stopping the countdown on leaving keeps the timer from updating the text view, and the
        // screen shows the idle label when it is shown again.
        stopSmsCodeTimer();
        if (actionListener != null) {
            actionListener.backFromPhoneSms();
        }
    }

    private void click2Close() {
        stopSmsCodeTimer();
        if (actionListener != null) {
            actionListener.closeDialog();
        }
    }

    private void showLoadingDialog() {
        loadingDialog.showDialog("");
    }

    private void hideLoadingDialog() {
        loadingDialog.dismiss();
    }

    //------------------------------------- 获取验证码 - 开始 ----------------------------------------------
    private void click2GetSmsCode() {
        // The number is validated before the in-flight check, so an invalid number always gets the
        // phone-format warning.
        if (!PatternUtil.isMobilePhone(phoneEt.getText().toString())) {
            ToastUtil.showMessageForShort(activity.getString(ResourceUtil.getStringId(activity, "bt_revision_warning_phone_error")));
            return;
        }
        if (isGettingSmsCode) {
            ToastUtil.showMessageForShort(activity.getString(ResourceUtil.getStringId(activity, "bt_revision_warning_get_sms_code_too_quick")));
            return;
        }
        requestGetSmsCode();
    }

    private void requestGetSmsCode() {
        showLoadingDialog();
        isGettingSmsCode = true;
        // btUserInfo must already be set; if it is null, this line throws a NullPointerException.
        GuideBindPhoneTask.getSmsCode(phoneEt.getText().toString(), btUserInfo.account, btUserInfo.token, new GuideBindPhoneTask.TaskCallback() {
            @Override
            public void onFailed(int code, String message) {
                hideLoadingDialog();
                isGettingSmsCode = false;
                // For example, message "busy" with code 1001 is shown as "busy(1001)".
                ToastUtil.showMessageForShort(message + "(" + code + ")");
            }

            @Override
            public void onSuccess() {
                hideLoadingDialog();
                // The flag is cleared before the countdown starts, because from this point the
                // disabled view prevents a second request.
                isGettingSmsCode = false;
                handleSmsCodeRequestSuccess();
            }
        });
    }

    private void handleSmsCodeRequestSuccess() {
        ToastUtil.showMessageForShort(activity.getString(ResourceUtil.getStringId(activity, "bt_native_get_sms_code_success")));
        startSmsCodeTimer();
        focusEditText();
    }

    private void focusEditText() {

        // The keyboard opens on the code field so the user can type the code that was just sent.
        KeyBoardUtil.getInstance().showSoftKeyBoard(smsCodeEt);
    }

    /**
     * 开始倒计时
     */
    private void startSmsCodeTimer() {
        // Both enabled and clickable are cleared, so taps are ignored until stopSmsCodeTimer sets
        // them again.
        getSmsCodeTv.setEnabled(false);
        getSmsCodeTv.setClickable(false);
        smsCodeTimer.start();
    }

    private void stopSmsCodeTimer() {
        getSmsCodeTv.setEnabled(true);
        getSmsCodeTv.setClickable(true);
        // The idle text colour and the default label are restored here whatever the countdown left
        // on the view.
        getSmsCodeTv.setTextColor(0xff898c8c);
        getSmsCodeTv.setText(activity.getString(ResourceUtil.getStringId(activity, "bt_revision_get_sms_code")));
        smsCodeTimer.cancel();
    }
    //------------------------------------- 获取验证码 - 结束 ----------------------------------------------

    private void click2Bind() {
        String phone = phoneEt.getText().toString();
        if (!PatternUtil.isMobilePhone(phone)) {
            ToastUtil.showMessageForShort(activity.getString(ResourceUtil.getStringId(activity, "bt_revision_warning_phone_error")));
            return;
        }
        String smsCode = smsCodeEt.getText().toString();
        // Only an empty code is rejected; its length and format are left for the server to check.
        if (TextUtils.isEmpty(smsCode)) {
            ToastUtil.showMessageForShort(activity.getString(ResourceUtil.getStringId(activity, "bt_native_hint_sms_code")));
            return;
        }
        bindPhone(phone, smsCode);
    }

    private void bindPhone(String phone, String smsCode) {
        showLoadingDialog();
        // The loading dialog stays up until one of the callbacks hides it.
        GuideBindPhoneTask.bindPhone(phone, smsCode, btUserInfo.account, btUserInfo.token, new GuideBindPhoneTask.TaskCallback() {
            @Override
            public void onFailed(int code, String message) {
                hideLoadingDialog();
                ToastUtil.showMessageForShort(message+"("+code+")");
            }

            @Override
            public void onSuccess() {
                hideLoadingDialog();
                if (actionListener != null) {
                    // What follows a successful bind is decided by the host through the listener.
                    // With no listener set, only the dialog is closed.
                    actionListener.bindSuccess();
                }
            }
        });
    }




    //----------------------------------- 点击事件 - 结束 -------------------------------------------

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Implemented by the host that switches between the guide-bind screens. Each method is called
     * only when a listener has been set.
     */
    public interface ActionListener {
        void backFromPhoneSms();

        void bindSuccess();

        void closeDialog();
    }
}
