/*
 * Shows the account-activation step of native login, driven by a LoginActivateInfo and the user
 * info that LoginDataCache holds. show() reads the activation type and sets up the views. Type 2
 * waits for the user to type a code. Any other type submits an empty code by itself after a
 * one-second delay. click2Activate checks the input and requestActivate sends it through
 * NativeActivateCodeTask with the cached user id and token. On success the ActionListener is told;
 * on failure the views change and the error is toasted, shown in contentTv, or passed to the
 * listener.
 */
package com.garvobex.onesdk.yd.account.nativelogin.ui.layout._activatecode;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.yd.account.eneity.BtUserInfo;
import com.garvobex.onesdk.yd.account.nativelogin.entity.LoginActivateInfo;
import com.garvobex.onesdk.yd.account.nativelogin.track.NativeLoginTrackHelper;
import com.garvobex.onesdk.yd.account.nativelogin.ui.base.RevisionBaseLayout;
import com.garvobex.onesdk.yd.account.nativelogin.ui.layout._activatecode.task.NativeActivateCodeTask;
import com.garvobex.onesdk.yd.account.nativelogin.utils.LoginDataCache;
import com.garvobex.onesdk.yd.entity.YdConstants;
import com.garvobex.sdk.base.thread.ThreadProxy;
import com.garvobex.sdk.base.util.ResourceUtil;
import com.garvobex.sdk.base.util.StringUtils;
import com.garvobex.sdk.base.util.ToastUtil;

public class RevisionActivateLayout extends RevisionBaseLayout {

    private EditText activateEt;
    private Button unusableBtn;
    private Button confirmBtn;
    private TextView contentTv;
    private TextView acquireTipsTv;
    private FrameLayout editFl;
    /**
     * Set from the cache on each show(). click2Activate and the failure handlers read its
     * activation type, so show() must run before any activation attempt.
     */
    private LoginActivateInfo activateInfo;
    private ImageView mBackBtn;
    private ActionListener actionListener;

    public RevisionActivateLayout(Context context) {
        super(context);
        initView();
    }

    public RevisionActivateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RevisionActivateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflates the layout into this view and wires the buttons. The confirm button starts enabled
     * and calls click2Activate. The unusable button is disabled and unclickable; it only fills the
     * button slot while activation runs automatically.
     */
    private void initView() {
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity, "layout_revision_activate"), this);

        contentTv = linearLayout.findViewById(ResourceUtil.getId(activity, "revision_activate_content_tv"));
        acquireTipsTv = linearLayout.findViewById(ResourceUtil.getId(activity, "revision_activate_acquire_tips_tv"));
        editFl = linearLayout.findViewById(ResourceUtil.getId(activity, "revision_activate_et_fl"));

        activateEt = linearLayout.findViewById(ResourceUtil.getId(activity, "revision_activate_et"));
        activateEt.setText("");
        confirmBtn = linearLayout.findViewById(ResourceUtil.getId(activity, "revision_activate_btn"));
        confirmBtn.setClickable(true);
        confirmBtn.setEnabled(true);
        confirmBtn.setOnClickListener(v -> {
            click2Activate();
        });

        unusableBtn = linearLayout.findViewById(ResourceUtil.getId(activity, "revision_activate_unusable_btn"));
        unusableBtn.setClickable(false);
        unusableBtn.setEnabled(false);
        // The back button may be missing from the layout, so it gets a listener only when found.
        mBackBtn = linearLayout.findViewById(ResourceUtil.getId(activity,"tianti_activation_back"));
        if(mBackBtn != null) {
            mBackBtn.setOnClickListener(v -> {
                if(actionListener != null) {
                    actionListener.onActivateClickBack();
                }
            });
        }
    }

    @Override
    public void show() {
        // The cast and getActivationType assume a LoginActivateInfo is cached under this key. A
        // missing entry throws NullPointerException here.
        activateInfo = (LoginActivateInfo) LoginDataCache.get("revision_cache_activate_info");
        int type = activateInfo.getActivationType();
        prepareView(type);
        super.show();
        NativeLoginTrackHelper.showActivateCodeView();
        // Types other than 2 need no typed code. A loading dialog is shown and click2Activate runs
        // on the main thread after 1000 ms, sending an empty code.
        if (type != 2) {
            showLoadingDialog(activity.getString(ResourceUtil.getStringId(activity, "bt_revision_activate_loading_tips")));
            ThreadProxy.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    click2Activate();
                }
            }, 1000L);
        }
    }

    /**
     * Type 2 shows the input field, the confirm button and the acquire tips. Any other type hides
     * them and shows the disabled unusable button instead. contentTv is hidden in both cases so an
     * earlier failure message is not left on screen.
     */
    private void prepareView(int type) {
        if (type == 2) {
            editFl.setVisibility(VISIBLE);
            unusableBtn.setVisibility(GONE);
            confirmBtn.setVisibility(VISIBLE);
            acquireTipsTv.setVisibility(VISIBLE);
        } else {
            editFl.setVisibility(GONE);
            confirmBtn.setVisibility(GONE);
            unusableBtn.setVisibility(VISIBLE);
            acquireTipsTv.setVisibility(GONE);
        }
        contentTv.setVisibility(GONE);
    }

    /**
     * Only type 2 reads the typed code and requires it. An empty field shows a toast and returns
     * before any request. Other types pass an empty string on to requestActivate.
     */
    private void click2Activate() {
        String code = "";
        if (activateInfo.getActivationType() == 2) {
            code = activateEt.getText().toString();
            if (TextUtils.isEmpty(code)) {
                ToastUtil.showMessageForShort(activity.getString(ResourceUtil.getStringId(activity, "bt_native_activate_code_empty")));
                return;
            }
        }
        requestActivate(code);
    }

    /**
     * The loading dialog shown here is hidden by both the success and the failure callback.
     */
    private void requestActivate(String code) {
        showLoadingDialog(activity.getString(ResourceUtil.getStringId(activity, "bt_revision_activate_loading_tips")));
        BtUserInfo userInfo = (BtUserInfo) LoginDataCache.get("revision_cache_user_info");
        // jalsaniaId must parse as a long, or Long.parseLong throws before any request is made.
        // "revision_cache_user_info" must also be cached.
        NativeActivateCodeTask.submitActivateCode(code, Long.parseLong(userInfo.jalsaniaId), userInfo.token, new NativeActivateCodeTask.OnActivateCodeTaskCallback() {
            @Override
            public void onSuccess() {
                hideLoadingDialog();
                handleActivateSuccess();
            }

            @Override
            public void onFailed(int code, String message) {
                hideLoadingDialog();
                handleActivateFailed(code, message);
            }
        });
        // This tracking event fires as soon as the request is issued, whatever its outcome.
        NativeLoginTrackHelper.submitActivateCode();
    }

    private void handleActivateSuccess() {
        if (actionListener != null) {
            actionListener.onActivateSuccess();
        }
    }

    /**
     * After any failure the confirm button replaces the unusable placeholder so the user can retry
     * by hand. This also happens for non-code types, where a retry again sends an empty code.
     */
    private void handleActivateFailed(int code, String message) {
        unusableBtn.setVisibility(GONE);
        confirmBtn.setVisibility(VISIBLE);
        if (activateInfo.getActivationType() == 2) {
            handleActivateCodeFailed(code, message);
        } else {
            handleNonCodeActivateFailed(code, message);
        }
    }

    private void handleActivateCodeFailed(int code, String message) {
        contentTv.setVisibility(GONE);
        editFl.setVisibility(VISIBLE);
        StringBuilder builder = new StringBuilder();
        // A fixed prefix goes before the server message, and the code follows in parentheses. For
        // example, message "x" with code 5 becomes the prefix plus "x(5)". The same text is both
        // toasted and logged.
        builder.append("\u3010\u6fc0\u6d3b\u6821\u9a8c\u5931\u8d25\u3011");
        builder.append(message).append("(").append(code).append(")");
        ToastUtil.showMessageForLong(builder.toString());
        LogUtil.p(builder.toString());
    }

    private void handleNonCodeActivateFailed(int code, String message) {
        // Code 20 is passed to the listener with the message and the views stay as they are. Any
        // other code hides the input and shows the message in contentTv, wrapped at
        // YdConstants.DIALOG_TEXT_MAX_CHAR.
        if (code == 20) {
            if (actionListener != null) {
                actionListener.onPhoneActivateFailed(message);
            }
        } else {
            editFl.setVisibility(GONE);
            contentTv.setVisibility(VISIBLE);
            contentTv.setText(StringUtils.wrapByMaxChar(message, YdConstants.DIALOG_TEXT_MAX_CHAR));
        }
    }

    @Override
    public String getViewTag() {
        return "ACTIVATE_CODE";
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Each callback runs only when a listener has been set. With none set, success and back
     * presses have no effect on this page.
     */
    public interface ActionListener {
        void onActivateSuccess();

        void onPhoneActivateFailed(String message);

        void onActivateClickBack();
    }
}
