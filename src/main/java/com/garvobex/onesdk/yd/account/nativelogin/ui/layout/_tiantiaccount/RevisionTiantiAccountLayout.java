/*
 * Shows the Tianti account login form: account and password fields, a show/hide toggle for the
 * password, a login button and a forgot-password link. A login tap checks both fields, starts
 * NativeAccountPwdTask.loginByAccountPwd behind a loading dialog and hands the result to
 * RevisionLoginController. The forgot-password tap is passed to an ActionListener set from
 * outside. The fields are emptied and the password hidden both before the form is shown and after
 * it is dismissed, so typed input does not carry over to the next showing.
 */
package com.garvobex.onesdk.yd.account.nativelogin.ui.layout._tiantiaccount;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvobex.onesdk.yd.account.nativelogin.entity.LoginRespData;
import com.garvobex.onesdk.yd.account.nativelogin.manager.RevisionLoginController;
import com.garvobex.onesdk.yd.account.nativelogin.track.NativeLoginTrackHelper;
import com.garvobex.onesdk.yd.account.nativelogin.ui.base.RevisionBaseLayout;
import com.garvobex.onesdk.yd.account.nativelogin.ui.layout._tiantiaccount.task.NativeAccountPwdTask;
import com.garvobex.sdk.base.util.ResourceUtil;
import com.garvobex.sdk.base.util.ToastUtil;

public class RevisionTiantiAccountLayout extends RevisionBaseLayout {

    public RevisionTiantiAccountLayout(Context context) {
        super(context);
        initView();
    }

    public RevisionTiantiAccountLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RevisionTiantiAccountLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    public void show() {
        // Clearing before super.show means the form opens empty with the password hidden, even if
        // it was never dismissed before.
        clearViewData();

        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // Clearing after dismissal also removes the typed password from the fields while the view
        // is hidden.
        clearViewData();
    }

    // 用户名
    private EditText accountEt;

    // 密码
    private EditText pwdEt;

    // 密码可见按钮
    private ImageView pwdIv;

    // 监听
    private ActionListener actionListener;

    // 接口回调 - 事件
    public interface ActionListener {

        // 点击忘记密码
        void click2ForgetPwd();
    }

    @Override
    public String getViewTag() {
        return "TIANTI_ACCOUNT";
    }

    private void initView() {
        LinearLayout rootView =
                (LinearLayout) LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity, "layout_revision_login_tianti_account"), this);

        // 用户名
        accountEt = rootView.findViewById(ResourceUtil.getId(activity, "revision_login_tianti_account_et"));

        // 密码
        pwdEt = rootView.findViewById(ResourceUtil.getId(activity, "revision_login_tianti_pwd_et"));

        // 密码可见按钮
        pwdIv = rootView.findViewById(ResourceUtil.getId(activity, "revision_login_tianti_pwd_iv"));
        // The first tap after clearViewData shows the password, because clearing always sets the
        // hidden-password type.
        pwdIv.setOnClickListener(v -> switchPwdVisible());

        // 登录
        Button loginBt = rootView.findViewById(ResourceUtil.getId(activity, "revision_login_tianti_account_bt"));
        loginBt.setOnClickListener(v -> click2LoginByTiantiAccount());

        // 忘记密码
        TextView resetPwdTv = rootView.findViewById(ResourceUtil.getId(activity, "revision_login_forget_tianti_pwd_tv"));
        resetPwdTv.setOnClickListener(v -> click2ForgetPwd());
    }

    private void clearViewData() {
        // These fields are set in initView, so clearViewData only works after a constructor has
        // finished; calling it earlier would throw a NullPointerException.
        accountEt.setText("");
        pwdEt.setText("");
        setPwdBlind();
    }

    // 切换密码可见
    private void switchPwdVisible() {
        // Any type other than exactly the hidden-password type counts as visible, so the next tap
        // hides it.
        if (pwdEt.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
            setPwdVisible();
        } else {
            setPwdBlind();
        }
    }

    // 密码可见
    private void setPwdVisible() {
        pwdIv.setImageResource(ResourceUtil.getDrawableId(activity, "bt_revision_pwd_show"));
        // Only the variation flag is set here, without TYPE_CLASS_TEXT, which keeps this type
        // different from the hidden type checked in switchPwdVisible.
        pwdEt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        // The cursor goes back to the end of the current text after the type change; with 6
        // characters typed it lands at index 6.
        pwdEt.setSelection(pwdEt.getText().length());
    }

    // 密码不可见
    private void setPwdBlind() {
        pwdIv.setImageResource(ResourceUtil.getDrawableId(activity, "bt_revision_pwd_hide"));
        pwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        pwdEt.setSelection(pwdEt.getText().length());
    }

    // 跳转 - 天梯账号登录
    private void click2LoginByTiantiAccount() {
        String account = accountEt.getText().toString();
        // TextUtils.isEmpty only rejects null or zero length, so an account made of spaces passes
        // and is sent as typed, with no trimming.
        if (TextUtils.isEmpty(account)) {
            ToastUtil.showMessageForShort(activity.getString(ResourceUtil.getStringId(activity, "bt_native_hint_account")));
            return;
        }

        String pwd = pwdEt.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.showMessageForShort(activity.getString(ResourceUtil.getStringId(activity, "bt_revision_hint_edit_pwd")));
            return;
        }

        loginByAccountPwd(account, pwd);

        // The login type is tracked right after the request starts, before its result is known,
        // and only when both fields are non-empty.
        NativeLoginTrackHelper.submitLoginType(NativeLoginTrackHelper.LOGIN_TYPE_ACCOUNT);
    }

    // 账号+密码登录
    private void loginByAccountPwd(String account, String pwd) {
        showLoadingDialog(activity.getString(ResourceUtil.getStringId(activity, "bt_revision_login_ing")));

        // Each callback hides the loading dialog before passing the result on, so the dialog
        // closes on success and on failure alike.
        NativeAccountPwdTask.loginByAccountPwd(account, pwd, new NativeAccountPwdTask.OnAccountPwdLoginCallback() {
            @Override
            public void onSuccess(LoginRespData loginRespData) {
                hideLoadingDialog();

                RevisionLoginController.getInstance().handleLoginSuccessData(loginRespData);
            }

            @Override
            public void onFailed(int code, String msg) {
                hideLoadingDialog();

                RevisionLoginController.getInstance().handleLoginFailedData(code, msg, false);
            }
        });
    }

    // 跳转 - 忘记密码
    private void click2ForgetPwd() {
        // Without a listener the forgot-password tap is silently ignored.
        if (actionListener != null) {
            actionListener.click2ForgetPwd();
        }
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }
}
