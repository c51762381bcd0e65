/*
 * A real-name verification screen in the native login flow: the user enters a name and an ID
 * number, the pair is checked locally and then sent through NativeRealNameTask together with the
 * cached BtUserInfo. The intro text comes from a cached rich-text entry when one exists and from a
 * local string resource otherwise, and the inputs are cleared every time the screen is shown. On
 * success the user info is updated and stored both in LoginDataCache and through BtUserInfoSpUtil,
 * and the server's real-name result code decides whether actionListener hears success, the user is
 * told to retry (optionally with a countdown on the submit button) or nothing further happens.
 * Exit opens a confirmation dialog that ends the SDK session, and back is passed to
 * actionListener.
 */
package com.garvobex.onesdk.yd.account.nativelogin.ui.layout._realname;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.frame.eneity.sdk.RichTextData;
import com.garvobex.onesdk.frame.ui.BtExitDialog;
import com.garvobex.onesdk.frame.utils.RichTextUtil;
import com.garvobex.onesdk.yd.BtSdkManager;
import com.garvobex.onesdk.yd.account.eneity.BtUserInfo;
import com.garvobex.onesdk.yd.account.nativelogin.track.NativeLoginTrackHelper;
import com.garvobex.onesdk.yd.account.nativelogin.ui.base.RevisionBaseLayout;
import com.garvobex.onesdk.yd.account.nativelogin.ui.layout._realname.entity.RealNameGovAuth;
import com.garvobex.onesdk.yd.account.nativelogin.ui.layout._realname.entity.RealNameRespData;
import com.garvobex.onesdk.yd.account.nativelogin.ui.layout._realname.task.NativeRealNameTask;
import com.garvobex.onesdk.yd.account.nativelogin.ui.layout._realname.utils.RevisionRealNameCountDownTimer;
import com.garvobex.onesdk.yd.account.nativelogin.utils.LoginDataCache;
import com.garvobex.onesdk.yd.account.utils.BtUserInfoSpUtil;
import com.garvobex.sdk.base.util.ColorUtils;
import com.garvobex.sdk.base.util.PatternUtil;
import com.garvobex.sdk.base.util.ResourceUtil;
import com.garvobex.sdk.base.util.ToastUtil;

/**
 * 实名认证
 */
public class RevisionRealNameLayout extends RevisionBaseLayout {

    private TextView contentTv;
    private EditText nameEt;
    private EditText identityEt;
    private Button confirmBtn;
    
    public RevisionRealNameLayout(Context context) {
        super(context);
        initView();
    }

    public RevisionRealNameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RevisionRealNameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inputs are cleared and the content rebuilt on every show, so stale entries and old cached
     * text never survive a return to this screen.
     */
    @Override
    public void show() {
        //显示前先清空输入
        clearViewData();
        //内容
        setContentTextData();
        super.show();
        //亮点上报
        NativeLoginTrackHelper.showRealNameView();
    }

    @Override
    public String getViewTag() {
        // Fixed tag that the base layout uses to tell this screen apart from the others.
        return "REAL_NAME";
    }

    private void initView() {
        LinearLayout contentView = (LinearLayout) LayoutInflater.from(activity).inflate(
                ResourceUtil.getLayoutId(activity, "layout_revision_real_name"), this);
        //内容
        contentTv = contentView.findViewById(ResourceUtil.getId(activity, "revision_login_realname_content_tv"));
        //姓名
        nameEt = contentView.findViewById(ResourceUtil.getId(activity, "revision_login_realname_name_et"));
        //身份证号
        identityEt = contentView.findViewById(ResourceUtil.getId(activity, "revision_login_realname_id_et"));
        // Clears the fields once at construction; show() clears them again on each display.
        clearViewData();
        //退出
        Button exitBtn = contentView.findViewById(ResourceUtil.getId(activity, "revision_login_realname_exit_btn"));
        exitBtn.setOnClickListener(v -> click2Exit());
        //提交
        confirmBtn = contentView.findViewById(ResourceUtil.getId(activity, "revision_login_realname_confirm_btn"));
        confirmBtn.setOnClickListener(v -> click2RealName());
        //返回
        ImageView backIv = contentView.findViewById(ResourceUtil.getId(activity, "bt_revision_login_realname_back_iv"));
        backIv.setOnClickListener(view -> clickBack());
    }

    private void clickBack() {
        if (actionListener != null) {
            actionListener.onRealNameClickBack();
        }
    }

    private void clearViewData() {
        nameEt.setText("");
        identityEt.setText("");
    }

    /**
     * 设置实名认证的内容
     */
    private void setContentTextData() {
        // The HTML text is used only when the cache holds a RichTextData with a non-empty
        // htmlText; a missing entry or empty text falls back to the local string.
        RichTextData cacheRichTextData = (RichTextData) LoginDataCache.get("revision_cache_real_name_text");
        if (cacheRichTextData == null || TextUtils.isEmpty(cacheRichTextData.htmlText)) {
            setContentTextLocal();
        } else {
            setContentTextHtml(cacheRichTextData);
        }
    }

    private void setContentTextHtml(RichTextData cacheText) {
        // RichTextUtil builds the spans from the cached data, and the movement method is set so
        // any links in it respond to taps.
        SpannableStringBuilder ssb = RichTextUtil.genRichTextWithSpanTag(cacheText);
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        contentTv.setText(ssb);
        LogUtil.p("setContentTextHtml " + ssb.toString());
    }

    private void setContentTextLocal() {
        int colorGray = ColorUtils.getColor(ResourceUtil.getColorId(activity, "bt_revision_gray"));
        int colorYellow = ColorUtils.getColor(ResourceUtil.getColorId(activity, "bt_revision_dark_yellow"));
        // Two ideographic full-width spaces are added in front as a first-line indent.
        String contentText = "　　" + activity.getString(ResourceUtil.getStringId(activity, "bt_revision_real_name_content"));
        SpannableStringBuilder ssb = new SpannableStringBuilder(contentText);
        //书名号
        int indexStart = contentText.indexOf("《");
        // The resource must contain a 《 … 》 pair: the yellow range runs from the first 《 through
        // the last 》, with the +1 making the end exclusive so the closing mark is included.
        int indexEnd = contentText.lastIndexOf("》") + 1;
        // Text before the brackets and after them is gray, so the three spans together cover the
        // whole string.
        ssb.setSpan(new ForegroundColorSpan(colorGray), 0, indexStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(colorYellow), indexStart, indexEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(colorGray), indexEnd, contentText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        contentTv.setText(ssb);
        LogUtil.p("setContentTextLocal " + ssb.toString());
    }

    private void click2Exit() {
        // Cancelling the exit dialog does nothing and leaves the user on this screen.
        BtExitDialog.show(activity, new BtExitDialog.ActionListener() {
            @Override
            public void onExit() {
                BtSdkManager.getInstance().btExit();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * 点击认证
     */
    private void click2RealName() {
        // Both checks run on the client before any request: an empty name stops with a toast, and
        // the ID number must pass PatternUtil.isIdCardNumber.
        String idCardName = nameEt.getText().toString();
        if (TextUtils.isEmpty(idCardName)) {
            ToastUtil.showMessageForShort(activity.getString(
                    ResourceUtil.getStringId(activity, "bt_native_id_card_name_empty")));
            return;
        }
        String idCardNumber = identityEt.getText().toString();
        if (!PatternUtil.isIdCardNumber(idCardNumber)) {
            ToastUtil.showMessageForShort(activity.getString(
                    ResourceUtil.getStringId(activity, "bt_native_id_card_num_error")));
            return;
        }
        //提交
        requestSubmitRealNameTask(idCardName, idCardNumber);
    }

    /**
     * 提交实名认证
     */
    private void requestSubmitRealNameTask(String idCardName, String idCardNumber) {
        // The user info comes from the login cache under the same key that a successful result
        // writes back to, so the updated object replaces the cached one.
        final BtUserInfo btUserInfo = (BtUserInfo) LoginDataCache.get("revision_cache_user_info");

        // The loading dialog is hidden in both callbacks before the result is handled.
        showLoadingDialog("校验中······");

        // The request is asynchronous; the submitRealName report below runs as soon as the request
        // starts, not when it finishes.
        NativeRealNameTask.submitRealName(idCardName, idCardNumber, btUserInfo,
                new NativeRealNameTask.OnRealNameAuthCallback() {
                    @Override
                    public void onFailed(int code, String msg) {
                        hideLoadingDialog();
                        handleRealNameFailed(code, msg);
                    }

                    @Override
                    public void onSuccess(RealNameRespData realNameRespData) {
                        hideLoadingDialog();
                        handleRealNameSuccess(realNameRespData, btUserInfo);
                    }
                });
        //亮点上报
        NativeLoginTrackHelper.submitRealName();
    }

    private void handleRealNameFailed(int code, String msg) {
        //亮点上报
        NativeLoginTrackHelper.submitRealNameFailed();
        // Builds a toast such as 【实名认证失败】msg(code), showing the server message followed by its
        // code in brackets.
        StringBuilder sb = new StringBuilder("【实名认证失败】");
        sb.append(msg).append("(").append(code).append(")");
        ToastUtil.showMessageForShort(sb.toString());
        LogUtil.p(sb.toString());
    }

    private void handleRealNameSuccess(RealNameRespData realNameRespData, BtUserInfo btUserInfo) {
        //亮点上报
        NativeLoginTrackHelper.submitRealNameSuccess();
        RealNameGovAuth realName = realNameRespData.getRealName();
        // realNameStatus takes the overall response result, while realNameResult keeps the
        // separate real-name verdict code.
        btUserInfo.realNameStatus = realNameRespData.getResultCode().isSuccess();
        btUserInfo.realNameResult = realName.getRealNameResult();
        //记录在本地
        LoginDataCache.put("revision_cache_user_info", btUserInfo);
        // Stored in preferences as well as in the in-memory cache, so the updated state outlasts
        // this login session.
        BtUserInfoSpUtil.setBtUserInfo(btUserInfo);
        int realNameResult = realName.getRealNameResult();
        // 0 means passed and is reported to the listener; 1 and 2 go to the retry handling; any
        // other code updates the stored info but changes nothing on screen.
        switch (realNameResult) {
            case 0:
                if (actionListener != null) {
                    actionListener.onRealNameSuccess();
                }
                break;
            case 1:
            case 2:
                handleRealNameRetry(realName);
                break;
            default:
                break;
        }
    }

    /**
     * The server's message is always shown as a long toast; what follows depends on the retry flag
     * and the result code.
     */
    private void handleRealNameRetry(RealNameGovAuth realName) {
        String resultMessage = realName.getResultMessage();
        ToastUtil.showMessageForLong(resultMessage);
        boolean isRetry = realName.isRetry();
        int retryInterval = realName.getRetryInterval();
        if (isRetry) {
            // With retry allowed, a countdown starts on the submit button only for a positive
            // interval; a zero or negative interval leaves the button usable right away.
            if (retryInterval > 0) {
                setRetryInterval(retryInterval);
            }
        } else {
            // When retry is not allowed, only code 1 moves on as a success; code 2 stops after the
            // toast and the user stays on this screen.
            if (realName.getRealNameResult() == 1) {
                if (actionListener != null) {
                    //不可重试时，按认证通过处理
                    actionListener.onRealNameSuccess();
                }
            }
        }
    }

    private void setRetryInterval(int seconds) {
        // Seconds become milliseconds with a one-second tick, so an interval of 30 gives a 30000
        // ms timer; the long literal keeps the multiplication from overflowing int.
        RevisionRealNameCountDownTimer countDownTimer = new RevisionRealNameCountDownTimer(seconds * 1000L, 1000L);
        countDownTimer.setButtonView(confirmBtn);
        countDownTimer.start();
    }

    /** 事件监听 */
    private ActionListener actionListener;

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public interface ActionListener {
        /** 实名认证成功 */
        void onRealNameSuccess();
        void onRealNameClickBack();
    }
}
