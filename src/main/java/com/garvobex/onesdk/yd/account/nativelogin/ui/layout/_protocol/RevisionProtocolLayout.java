/*
 * A checkbox row that records whether the user agreed to the user and privacy agreements and gates
 * later steps on that agreement. The checked state is stored in the "sdk_config" preferences under
 * KEY_PROTOCOL_CHECKED: each change to the box writes it back, and construction and updateCheckBox
 * read it in. The text beside the box holds two clickable links that open the agreement pages in
 * RevisionBrowserActivity. checkProtocol runs the caller's next step right away when the box is
 * checked; otherwise it shows a dialog whose agree button checks the box, stores the state and
 * then runs the same step.
 */
package com.garvobex.onesdk.yd.account.nativelogin.ui.layout._protocol;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvobex.onesdk.common.ui.BtAlertDialog;
import com.garvobex.onesdk.common.utils.SharedPreferencesUtil;
import com.garvobex.onesdk.frame.utils.PolicyUtil;
import com.garvobex.onesdk.yd.account.webview.activity.RevisionBrowserActivity;
import com.garvobex.sdk.base.util.ColorUtils;
import com.garvobex.sdk.base.util.ContextBaseUtil;
import com.garvobex.sdk.base.util.ResourceUtil;

public class RevisionProtocolLayout extends LinearLayout {
    /**
     * Public so other code can read or write the same stored agreement flag.
     */
    public static final String KEY_PROTOCOL_CHECKED = "key_protocol_checked";

    private CheckBox checkBox;

    public RevisionProtocolLayout(Context context) {
        super(context);
        initView();
    }

    public RevisionProtocolLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RevisionProtocolLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflation and string lookups use the activity from ContextBaseUtil, while preference reads
     * and writes use this view's own context.
     */
    private void initView() {
        final Activity activity = ContextBaseUtil.getInstance().getActivity();
        LinearLayout contentView = (LinearLayout) LayoutInflater.from(activity).inflate(
                ResourceUtil.getLayoutId(activity, "layout_revision_login_protocol"), this);
        //复选框
        checkBox = contentView.findViewById(ResourceUtil.getId(activity, "revision_protocol_cb"));
        // CheckBox only fires this listener when the state actually changes, so setChecked with
        // the current value neither notifies nor writes.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                //选中时通知监听者
                if (actionListener != null) {
                    // Only a change to checked notifies; unchecking, including through clear(),
                    // just stores false.
                    actionListener.onCheckPolicy();
                }
            }
            //缓存选择的状态
            SharedPreferencesUtil.setBoolean(getContext(), "sdk_config", KEY_PROTOCOL_CHECKED, isChecked);
        });
        //从缓存中读取
        boolean read = SharedPreferencesUtil.getBoolean(getContext(), "sdk_config", KEY_PROTOCOL_CHECKED);
        // The listener is already set, so restoring true writes the same value back;
        // actionListener cannot be set yet during construction, so onCheckPolicy is not called
        // here.
        checkBox.setChecked(read);
        TextView textView = contentView.findViewById(ResourceUtil.getId(activity, "revision_protocol_info_tv"));
        setTextData(activity, textView);
    }

    private void setTextData(Activity activity, TextView textView) {
        String accountLeft = activity.getString(ResourceUtil.getStringId(activity, "bt_revision_protocol_account"));
        String accountRight = activity.getString(ResourceUtil.getStringId(activity, "bt_revision_protocol_privacy"));
        String fullText = activity.getString(ResourceUtil.getStringId(activity, "bt_revision_protocol_all"));
        // The full-text resource is a format string that receives the user-agreement name and then
        // the privacy-agreement name.
        String protocolText = String.format(fullText, accountLeft, accountRight);

        final SpannableStringBuilder ssb = new SpannableStringBuilder(protocolText);
        int defaultColor = ColorUtils.getColor(ResourceUtil.getColorId(activity, "bt_revision_dark_gray"));
        // The first link is assumed to start at character 7 of the formatted text, so the span
        // offsets are only right while the format string keeps exactly 7 characters before its
        // first placeholder.
        final int startIndex = 7;
        final int endIndexLeft = startIndex + accountLeft.length();
        ClickableSpan clickableSpanLeft = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                //打开用户协议链接
                RevisionBrowserActivity.jumpActivity(activity, PolicyUtil.getProtocolUrl(), "");
            }
        };
        ssb.setSpan(clickableSpanLeft, startIndex, endIndexLeft, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(defaultColor), startIndex, endIndexLeft, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The second link starts one character after the first ends, so the format string must
        // have exactly one character between the two placeholders; for example, a 6-character
        // first name gives the range 7 to 13, and the second link starts at 14.
        final int startIndex2 = endIndexLeft + 1;
        final int endIndexRight = startIndex2 + accountRight.length();
        ClickableSpan clickableSpanRight = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                //打开隐私协议链接
                RevisionBrowserActivity.jumpActivity(activity, PolicyUtil.getPrivacyUrl(), "");
            }
        };
        ssb.setSpan(clickableSpanRight, startIndex2, endIndexRight, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(defaultColor), startIndex2, endIndexRight, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the ClickableSpans draw but do not react to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(ssb);
    }

    /**
     * 检测隐私政策复选框是否选中
     *
     * @param runnable 继续后面要执行的方法
     */
    public void checkProtocol(Runnable runnable) {
        final Activity activity = ContextBaseUtil.getInstance().getActivity();
        // The live checkbox state decides, not the stored preference.
        if (checkBox.isChecked()) {
            //选中了，继续后面的流程
            runnable.run();
        } else {
            //没有选中，提示需要勾选的对话框
            View view = LayoutInflater.from(activity).inflate(
                    ResourceUtil.getLayoutId(activity, "layout_dialog_agree_protocol"), null);
            TextView textView = view.findViewById(ResourceUtil.getId(activity, "dialog_agree_protocol_content"));
            // The span offsets below are fixed to this text: 《用户协议》 takes characters 14 to 19, so
            // the range is 14 to 20 (end exclusive), and 《隐私协议》 takes 21 to 26, so its range is 21
            // to 27; changing the wording means recounting these numbers.
            String content = "进入下一步前，请先阅读并同意《用户协议》和《隐私协议》。";
            final SpannableString spannableString = new SpannableString(content);
            ClickableSpan clickableSpan1 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    RevisionBrowserActivity.jumpActivity(activity, PolicyUtil.getProtocolUrl(), "");
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Drops the default underline so the links are shown only in blue.
                    ds.setUnderlineText(false);
                }
            };
            ClickableSpan clickableSpan2 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    RevisionBrowserActivity.jumpActivity(activity, PolicyUtil.getPrivacyUrl(), "");
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            };
            //设置选择的文字为不同颜色
            spannableString.setSpan(clickableSpan1, 14, 20, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.BLUE), 14, 20, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(clickableSpan2, 21, 27, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.BLUE), 21, 27, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            textView.setText(spannableString);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            // A transparent highlight keeps the text from showing a colored background flash when
            // a link is tapped.
            textView.setHighlightColor(Color.TRANSPARENT);
            //设置按钮
            Button cancelBtn = view.findViewById(ResourceUtil.getId(activity, "dialog_agree_protocol_cancel_btn"));
            cancelBtn.setOnClickListener(v -> {
                // Cancelling closes the dialog without running the pending step, so the caller's
                // flow simply stops.
                BtAlertDialog.hideDialog();
            });
            Button agreeBtn = view.findViewById(ResourceUtil.getId(activity, "dialog_agree_protocol_agree_btn"));
            // Order matters here: the box is checked and stored, the dialog is closed, and only
            // then does the step run, so that step sees the agreement as accepted.
            agreeBtn.setOnClickListener(v -> {
                //选中
                checkBox.setChecked(true);
                // setChecked above already fires the listener, which notifies actionListener and
                // stores true; this line writes the same value directly.
                SharedPreferencesUtil.setBoolean(getContext(), "sdk_config", KEY_PROTOCOL_CHECKED, true);
                BtAlertDialog.hideDialog();
                // The caller's step runs once, after the dialog has closed.
                runnable.run();
            });
            BtAlertDialog.showDialog(activity, view);
        }
    }

    /**
     * 清除复选状态
     */
    public void clear(){
        // Goes through the change listener, so the stored flag becomes false as well.
        checkBox.setChecked(false);
    }

    /**
     * Re-syncs the box from the stored flag, for example after another instance changed it; if
     * this turns the box on, actionListener is notified.
     */
    public void updateCheckBox() {
        boolean read = SharedPreferencesUtil.getBoolean(getContext(), "sdk_config", KEY_PROTOCOL_CHECKED);
        checkBox.setChecked(read);
    }

    /** 事件监听 */
    private ActionListener actionListener;

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public interface ActionListener {
        /** 勾选协议时回调 */
        void onCheckPolicy();
    }
}
