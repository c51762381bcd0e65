/*
 * Shows the forgot-password screen of the login flow with two choices. Switching to SMS-code login
 * is handed to an outside ActionListener. Opening the password reset page launches
 * RevisionBrowserActivity with a URL built from a string resource and the game id. Each
 * constructor inflates the same view through initView.
 */
package com.garvobex.onesdk.yd.account.nativelogin.ui.layout._tiantiaccount;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvobex.onesdk.common.utils.BtUtil;
import com.garvobex.onesdk.common.utils.HostUtil;
import com.garvobex.onesdk.yd.account.nativelogin.ui.base.RevisionBaseLayout;
import com.garvobex.onesdk.yd.account.webview.activity.RevisionBrowserActivity;
import com.garvobex.sdk.base.util.ResourceUtil;

public class RevisionForgetPwdLayout extends RevisionBaseLayout {

    public RevisionForgetPwdLayout(Context context) {
        super(context);
        initView();
    }

    public RevisionForgetPwdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RevisionForgetPwdLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    public void show() {
        super.show();
    }

    // 监听
    private ActionListener actionListener;

    // 接口回调 - 事件
    public interface ActionListener {

        // 点击短信登录
        void click2LoginSmsCodeFromForget();
    }

    @Override
    public String getViewTag() {
        return "FORGET_PWD";
    }

    private void initView() {
        // Inflating with this as parent attaches the layout to this view and returns this view
        // itself, so the cast needs the base layout to be a LinearLayout; activity is read here,
        // so the base constructor must have set it before initView runs.
        LinearLayout rootView =
                (LinearLayout) LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity, "layout_revision_login_forget_pwd"), this);

        // 短信验证登录
        TextView loginSmsTv = rootView.findViewById(ResourceUtil.getId(activity, "revision_forget_pwd_login_sms_tv"));
        loginSmsTv.setOnClickListener(v -> click2LoginSmsCode());

        // 重置密码
        TextView findTv = rootView.findViewById(ResourceUtil.getId(activity, "revision_forget_pwd_find_tv"));
        findTv.setOnClickListener(v -> click2FindPwd());
    }

    // 跳转 - 短信验证码登录
    private void click2LoginSmsCode() {
        // Until setActionListener is called, a tap on the SMS option does nothing.
        if (actionListener != null) {
            actionListener.click2LoginSmsCodeFromForget();
        }
    }

    // 跳转 - 忘记密码
    private void click2FindPwd() {
        String forgetPwdUrl = HostUtil.getInstance().getAccount172ttUrl(activity.getString(ResourceUtil.getStringId(activity, "bt_revision_web_url_forget_pwd")));
        // The query string starts with '?', so the resolved base URL must carry no query of its
        // own; with game id 7 the page gets ?gameId=7&source=2 appended.
        forgetPwdUrl += "?gameId=" + BtUtil.getInstance().getGameId();
        forgetPwdUrl += "&source=" + 2;
        RevisionBrowserActivity.jumpActivity(this.activity, forgetPwdUrl, activity.getString(ResourceUtil.getStringId(activity, "bt_revision_web_bar_title")));
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }
}
