/*
 * The closing guide-bind screen, shown after a bind. It inflates its layout into this view, and
 * its single return button forwards to ActionListener.click2ReturnGame, which is left for the host
 * to handle. When no listener is set, the click does nothing.
 */
package com.garvobex.onesdk.yd.account.guidebind.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;

import com.garvobex.sdk.base.util.ContextBaseUtil;
import com.garvobex.sdk.base.util.ResourceUtil;

public class GuideBindSuccessLayout extends LinearLayout {
    private ActionListener actionListener;

    public GuideBindSuccessLayout(Context context) {
        super(context);
        initView();
    }

    public GuideBindSuccessLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GuideBindSuccessLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private void initView() {
        Activity activity = ContextBaseUtil.getInstance().getActivity();
        // With this as the root, the layout is attached to this view and rootView is this view
        // itself.
        LinearLayout rootView = (LinearLayout) LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity, "layout_guide_bind_success"), this);
        Button confirmBtn = rootView.findViewById(ResourceUtil.getId(activity, "guide_bind_phone_return_btn"));
        confirmBtn.setOnClickListener(view -> click2Return());
    }

    private void click2Return() {
        // Without a listener the button has no effect, so the host must call setActionListener for
        // the user to leave this screen.
        if (actionListener != null) {
            actionListener.click2ReturnGame();
        }
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }


    public interface ActionListener {
        void click2ReturnGame();
    }
}
