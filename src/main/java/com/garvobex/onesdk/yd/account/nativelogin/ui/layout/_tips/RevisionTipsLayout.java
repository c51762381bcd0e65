/*
 * A tips panel on top of RevisionBaseLayout that inflates a layout holding a content text and a
 * logout button. Showing it sets the text first, either the caller's message or a default limit
 * title, and then hands off to the base show. A logout click is forwarded to an optional
 * ActionListener set by the owner.
 */
package com.garvobex.onesdk.yd.account.nativelogin.ui.layout._tips;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvobex.onesdk.yd.account.nativelogin.ui.base.RevisionBaseLayout;
import com.garvobex.onesdk.yd.entity.YdConstants;
import com.garvobex.sdk.base.util.ResourceUtil;
import com.garvobex.sdk.base.util.StringUtils;

/**
 * 重构-提示信息布局
 */
public class RevisionTipsLayout extends RevisionBaseLayout {
    private TextView contentTv;
    private ActionListener actionListener;

    public RevisionTipsLayout(final Context context) {
        super(context);
        initView();
    }

    public RevisionTipsLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RevisionTipsLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Uses the activity field from RevisionBaseLayout, so it must run after the super
        // constructor. Inflating with this as root attaches the layout to this view, and the root
        // is what is returned.
        final LinearLayout layout = (LinearLayout) LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity, "layout_revision_tips"), this);
        contentTv = layout.findViewById(ResourceUtil.getId(activity, "revision_account_limit_content_tv"));
        final Button logoutBtn = layout.findViewById(ResourceUtil.getId(activity, "revision_account_limit_logout_btn"));
        // The listener is looked up at click time, so setActionListener can be called before or
        // after construction.
        logoutBtn.setOnClickListener(view -> click2Logout());
    }

    @Override
    public void show() {
        // Going through show(null) resets the text to the default title instead of keeping
        // whatever an earlier call set.
        show(null);
    }

    /**
     * Null or empty text shows the default limit title. Custom text first goes through
     * wrapByMaxChar with the dialog text limit.
     */
    public void show(final String tipsMsg) {
        if (!TextUtils.isEmpty(tipsMsg)) {
            this.contentTv.setText(StringUtils.wrapByMaxChar(tipsMsg, YdConstants.DIALOG_TEXT_MAX_CHAR));
        } else {
            this.contentTv.setText(activity.getString(ResourceUtil.getStringId(activity, "bt_revision_account_limit_title")));
        }
        // The text is set before the base show so the panel never appears with stale content.
        super.show();
    }

    private void click2Logout() {
        // With no listener set, the logout click does nothing.
        if (this.actionListener != null) {
            actionListener.click2Logout();
        }
    }

    public void setActionListener(final ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public interface ActionListener {
        void click2Logout();
    }

    @Override
    public String getViewTag() {
        // A fixed tag string that callers of getViewTag use to identify this panel.
        return "LIMIT_TIPS";
    }
}
