/*
 * Shows a single TapTap-test entry that starts a third-party TapTap login. A tap wraps the login
 * call in a Runnable and hands it to the embedded protocol layout, whose checkProtocol decides
 * whether it runs. A login result from NativeThirdLoginManager goes straight to
 * RevisionLoginController as success data. show refreshes the protocol checkbox before the base
 * class displays the view, so the checkbox matches the current state each time the view appears.
 */
package com.garvobex.onesdk.yd.account.nativelogin.ui.layout._taptaptest;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.yd.account.nativelogin.manager.RevisionLoginController;
import com.garvobex.onesdk.yd.account.nativelogin.ui.base.RevisionBaseLayout;
import com.garvobex.onesdk.yd.account.nativelogin.ui.layout._protocol.RevisionProtocolLayout;
import com.garvobex.onesdk.yd.account.nativelogin.ui.layout._thirdlogin.entity.ThirdPartLoginRespData;
import com.garvobex.onesdk.yd.account.nativelogin.ui.layout._thirdlogin.enumm.RevisionThirdEntryEnum;
import com.garvobex.onesdk.yd.account.nativelogin.ui.layout._thirdlogin.manager.NativeThirdLoginManager;
import com.garvobex.sdk.base.util.ContextBaseUtil;
import com.garvobex.sdk.base.util.ResourceUtil;

public class RevisionTaptapTestLayout extends RevisionBaseLayout {

    /**
     * Assigned in initView, which every constructor calls, so show and the click handler can use
     * it.
     */
    private RevisionProtocolLayout protocolLayout;

    public RevisionTaptapTestLayout(Context context) {
        super(context);
        initView();
    }

    public RevisionTaptapTestLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RevisionTaptapTestLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    public void show() {
        protocolLayout.updateCheckBox();
        super.show();
    }

    private void initView() {
        // Inflation uses the activity held by ContextBaseUtil, not the context passed to the
        // constructor.
        Activity activity = ContextBaseUtil.getInstance().getActivity();
        // With a non-null root, inflate attaches the layout to this view and returns that root, so
        // the cast relies on this view being a LinearLayout.
        LinearLayout contentView = (LinearLayout) LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity, "layout_revision_login_taptap_test"), this);
        LinearLayout loginTapTestLl = contentView.findViewById(ResourceUtil.getId(activity, "revision_taptap_test_ll"));
        loginTapTestLl.setOnClickListener(v -> click2LoginTaptapTest());
        protocolLayout = contentView.findViewById(ResourceUtil.getId(activity, "layout_revision_login_protocol"));
    }

    private void click2LoginTaptapTest() {
        Runnable runnable = () -> {
            LogUtil.p("【改版登录】点击【Taptap测试登录】按钮");
            // RevisionThirdEntryEnum.TAP.type picks the TapTap channel inside the shared native
            // third-party login manager.
            NativeThirdLoginManager.getInstance().thirdLoginByNative(
                    RevisionThirdEntryEnum.TAP.type, new NativeThirdLoginManager.OnNativeThirdLoginListener() {
                        @Override
                        public void onLoginByThirdResult(ThirdPartLoginRespData thirdPartLoginRespData) {
                            RevisionLoginController.getInstance().handleLoginSuccessData(thirdPartLoginRespData);
                        }
                    });
        };
        // Nothing logs in here. The Runnable runs only if checkProtocol lets it.
        protocolLayout.checkProtocol(runnable);
    }

    @Override
    public String getViewTag() {
        // Tag that identifies this view as the TapTap test screen.
        return "TAPTAP_TEST";
    }
}
