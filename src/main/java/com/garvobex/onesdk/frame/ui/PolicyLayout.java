/*
 * Builds the consent panel that must be answered before the app goes on. It inflates a policy
 * layout into itself and fills a text view with a formatted agreement text whose protocol and
 * privacy titles are colored and open their URLs through a browser intent. Tapping agree disables
 * the agree button and hands control to the listener given to setOnClickListener, while tapping
 * disagree ends the process. show re-enables the button and makes the panel visible, and
 * adjustPolicyLayoutSize sizes the panel from screen size, device type and orientation.
 */
package com.garvobex.onesdk.frame.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsania.sdk.common.utils.DeviceUtils;
import com.garvobex.onesdk.common.utils.BtUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.frame.BuildConfig;
import com.garvobex.onesdk.frame.browser.BrowserHelper;
import com.garvobex.onesdk.frame.utils.PolicyUtil;
import com.garvobex.sdk.base.util.ColorUtils;
import com.garvobex.sdk.base.util.ConvertUtils;
import com.garvobex.sdk.base.util.DimensionUtil;
import com.garvobex.sdk.base.util.ResourceUtil;
import com.garvobex.sdk.base.util.ScreenUtil;

public class PolicyLayout extends LinearLayout {

    /**
     * Single callback, raised after the agree button has been disabled; set it through
     * setOnClickListener before the panel is shown.
     */
    public interface OnClickListener {
        // 点击同意按钮
        void onAgreeBtnClick();
    }

    /**
     * Receiver of the agree event; each setOnClickListener call replaces it rather than adding
     * another.
     */
    private OnClickListener mListener;
    /**
     * Kept as a field so show and setBtnState can toggle it after initialization.
     */
    private Button agreeBtn;

    public PolicyLayout(Context context) {
        super(context);
        // Both constructors run the same setup; the context must be an Activity, because
        // initPolicyLayout casts it and resolves every resource id through it.
        initPolicyLayout(context);
    }

    public PolicyLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initPolicyLayout(context);
    }

    /**
     * Overloads View.setOnClickListener with this class's own interface, so it sets the agree
     * callback and not a click handler for the whole panel.
     */
    public void setOnClickListener(OnClickListener listener) {
        mListener = listener;
    }

    private void initPolicyLayout(Context context) {
        Activity activity = (Activity) context;
        // With a non-null root, inflate attaches the layout to this view and returns the root, so
        // policyLayout is this panel itself and the lookups below search its new children.
        LinearLayout policyLayout = (LinearLayout)LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(activity,"layout_bt_policy"), this);

        // 协议和隐私的文本
        TextView policyTextView = policyLayout.findViewById(ResourceUtil.getId(activity,"bt_tv_policy_content"));
        // 设置协议内容
        setPolicyContent(activity, policyTextView);

        // 同意/不同意  按钮
        agreeBtn = policyLayout.findViewById(ResourceUtil.getId(activity,"bt_btn_policy_agree"));
        // The button is disabled before the callback runs, so a second tap while the panel is
        // closing cannot raise the agree event twice.
        agreeBtn.setOnClickListener(v -> {
            // 页面即关掉，按钮设为不可点
            setBtnState(false);
            mListener.onAgreeBtnClick();
        });

        // No listener is involved in declining; the whole process ends with status 0 instead of
        // just this panel closing.
        Button disagreeBtn = policyLayout.findViewById(ResourceUtil.getId(activity,"bt_btn_policy_disagree"));
        // 直接退出APP
        disagreeBtn.setOnClickListener(v -> System.exit(0));
    }

    // 初始显示用户协议
    public void show() {
        // 同意可点击
        setBtnState(true);
        // 布局显示
        setVisibility(VISIBLE);
    }

    /**
     * 协议同意按钮的是否可点击状态
     */
    private void setBtnState(boolean isClickable) {
        // 同意可点击
        agreeBtn.setClickable(isClickable);
        // Both flags are set: disabling also switches the button to its disabled look, which
        // clickable alone would not do.
        agreeBtn.setEnabled(isClickable);
    }

    /**
     * 设置协议用户display框宽高
     */
    public void adjustPolicyLayoutSize(Activity activity){
        // Sizes are computed in dp from the pixel screen size and converted back to pixels;
        // getLayoutParams must not be null here, so call this once the panel has layout params,
        // for example after it is in a parent.
        int phoneWidthPixels = DimensionUtil.getPhoneWidthPixels(activity);
        int phoneHeightPixels = DimensionUtil.getPhoneHeightPixels(activity);
        int DpWidth = ConvertUtils.px2dp(phoneWidthPixels);
        int DpHeight = ConvertUtils.px2dp(phoneHeightPixels);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        boolean isTablet = DeviceUtils.INSTANCE.isTablet();
        boolean isLandscape = ScreenUtil.getInstance().isScreenLandscapePreSet(activity);

        // Tablet takes precedence over orientation, and both sides follow the width: a 1200dp-wide
        // tablet gets a panel of 780dp by 702dp.
        if(isTablet){
            layoutParams.width = ConvertUtils.dp2px(DpWidth*0.65f);//设置当前控件布局的宽度
            layoutParams.height = ConvertUtils.dp2px(DpWidth*0.585f);//设置当前控件布局的高度
        } else if(isLandscape){
            // In landscape both sides follow the screen height: with 400dp height the panel is
            // 372dp high and about 390dp wide, a near-square box.
            layoutParams.height = ConvertUtils.dp2px(DpHeight*0.93f);//设置当前控件布局的高度
            layoutParams.width = ConvertUtils.dp2px(DpHeight*0.9765f);//设置当前控件布局的宽度
        } else {
            // Portrait phones use 90% of the width, for example 324dp on a 360dp screen, and the
            // height follows the content.
            layoutParams.width = ConvertUtils.dp2px(DpWidth*0.9f);//设置当前控件布局的宽度
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;//设置当前控件布局的高度
        }
        setLayoutParams(layoutParams);
    }
    /**
     * 协议与隐私文本
     */
    private void setPolicyContent(Activity activity, TextView btTVPolicyContent) {
        PolicyUtil.getPolicyChannel();
        String protocolName = PolicyUtil.getProtocolName();
        String privacyName = PolicyUtil.getPrivacyName();

        // The children-protection sentence depends on the platform check and fills the third
        // placeholder of the format string.
        String childrenProtect = BtUtil.getInstance().isPlatformTianti()
                ? activity.getString(ResourceUtil.getStringId(activity, "bt_policy_children_protect"))
                : activity.getString(ResourceUtil.getStringId(activity, "bt_policy_children_protect_platform"));
        LogUtil.d("UI_Mode:" + BuildConfig.UI_Mode);

        //首行空两格
        String btPolicyContent = "　　" + String.format(activity.getString(ResourceUtil.getStringId(activity,"bt_policy_content_happysugar")), protocolName, privacyName,childrenProtect);

        LogUtil.d("btPolicyContent.len=" + btPolicyContent.length() + ", " + btPolicyContent);

        // The span offsets below come from searching btPolicyContent, which already includes the
        // two full-width indent spaces, so they line up with the builder's text.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(btPolicyContent);
        // 协议和隐私高亮的颜色
        int highLightColor = ColorUtils.getColor(ResourceUtil.getColorId(activity, "bt_revision_dark_yellow"));

        // 添加用户协议点击事件
        String protocolStr = "《" + protocolName + "》";
        // The title is searched together with its 《》 brackets, so the brackets are colored and
        // clickable too; indexOf marks only the first occurrence.
        int startPos1 = btPolicyContent.indexOf(protocolStr);
        int endPos1 = startPos1 + protocolStr.length();
        // The URL is read when the link is tapped, not when the text is built, and opened through
        // an intent built by BrowserHelper.
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                activity.startActivity(BrowserHelper.getUrlIntent(activity, PolicyUtil.getProtocolUrl()));
            }
        }, startPos1, endPos1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The color span covers the same range as the click span; the exclusive flags keep both
        // from growing over text inserted at their edges.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(highLightColor), startPos1, endPos1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 添加隐私政策点击事件
        String privacyStr = "《" + privacyName + "》";
        int startPos2 = btPolicyContent.indexOf(privacyStr);
        int endPos2 = startPos2 + privacyStr.length();
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                activity.startActivity(BrowserHelper.getUrlIntent(activity, PolicyUtil.getPrivacyUrl()));
            }
        }, startPos2, endPos2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(highLightColor), startPos2, endPos2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 点击链接事件生效
        btTVPolicyContent.setMovementMethod(LinkMovementMethod.getInstance());
        // Balanced line breaking exists only from API 23; older versions keep the default
        // strategy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 均衡换行
            btTVPolicyContent.setBreakStrategy(Layout.BREAK_STRATEGY_BALANCED);
        }
        // The builder is set as the text so its spans stay attached, and the movement method set
        // above is what makes them react to taps.
        btTVPolicyContent.setText(spannableStringBuilder);
    }
}
