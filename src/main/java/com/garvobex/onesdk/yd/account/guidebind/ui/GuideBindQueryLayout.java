/*
 * The first guide-bind screen, asking the user whether to bind a phone number. initView inflates
 * the layout into this view and wires the ignore and confirm buttons. Each click is forwarded to
 * the ActionListener if one is set, and then recorded with NativeLoginTrackHelper: false for
 * ignore, true for confirm. The tracking call runs even when no listener is set.
 */
package com.garvobex.onesdk.yd.account.guidebind.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;

import com.garvobex.onesdk.yd.account.nativelogin.track.NativeLoginTrackHelper;
import com.garvobex.sdk.base.util.ContextBaseUtil;
import com.garvobex.sdk.base.util.ResourceUtil;

public class GuideBindQueryLayout extends LinearLayout {

    private ActionListener actionListener;

    public GuideBindQueryLayout(Context context) {
        super(context);
        initView();
    }

    public GuideBindQueryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GuideBindQueryLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }



    private void initView() {
        Activity activity = ContextBaseUtil.getInstance().getActivity();
        // Passing this as the root attaches the inflated layout to this view; rootView is this
        // view itself.
        LinearLayout rootView = (LinearLayout) LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity, "layout_guide_bind_phone_query"), this);

        Button ignoreBtn = rootView.findViewById(ResourceUtil.getId(activity, "guide_bind_phone_ignore_btn"));
        ignoreBtn.setOnClickListener(view -> click2Ignore());
        Button confirmBtn = rootView.findViewById(ResourceUtil.getId(activity, "guide_bind_phone_confirm_btn"));
        confirmBtn.setOnClickListener(view -> click2Confirm());

    }


    private void click2Ignore() {
        if (actionListener != null) {
            actionListener.click2Ignore();
        }
        // Tracking runs after the listener, so any work the listener starts comes first.
        NativeLoginTrackHelper.clickGuideBindPhone(false);
    }

    private void click2Confirm() {
        if (actionListener != null) {
            actionListener.click2Confirm();
        }
        // true marks the confirm choice in the same event that ignore reports as false.
        NativeLoginTrackHelper.clickGuideBindPhone(true);
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public interface ActionListener {
        void click2Ignore();

        void click2Confirm();
    }
}
