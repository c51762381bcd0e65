/*
 * Shows a payment sheet for one game charge and lets the user pick one of the two payment channels
 * listed in the launching Intent. It then hands the charge to the matching BasePayManager, and the
 * outcomes it handles reach BtSdkManager.btPayResult. onCreate must run orientation, data, view
 * and selection setup in that order: initView reads gameChargeData and the channel fields that
 * initData fills, and the initial selection needs the radio buttons that initView finds. The
 * loading dialog doubles as a lock. While it shows, a confirm with the same partner order id is
 * dropped, and onRestart calls sendReq on a pending WeChatPay. Results from sdkPayInterface,
 * request 1010 and user cancel all pass through handlePayResultData.
 */
package com.garvobex.onesdk.yd.pay.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalsania.sdk.common.utils.DeviceUtils;
import com.garvobex.onesdk.common.lebian.LebianManager;
import com.garvobex.onesdk.common.ui.BtAlertDialog;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.common.utils.MultiInvokeHandler;
import com.garvobex.onesdk.common.utils.SharedPreferencesUtil;
import com.garvobex.onesdk.frame.eneity.base.Args;
import com.garvobex.onesdk.yd.BtSdkManager;
import com.garvobex.onesdk.yd.account.nativelogin.track.NativeLoginTrackHelper;
import com.garvobex.onesdk.yd.pay.eneity.ChargeData;
import com.garvobex.onesdk.yd.pay.eneity.GameChargeData;
import com.garvobex.onesdk.yd.pay.eneity.PayChannelInfo;
import com.garvobex.onesdk.yd.pay.manager.BasePayManager;
import com.garvobex.onesdk.yd.pay.manager.alipay.AliPay;
import com.garvobex.onesdk.yd.pay.manager.wechatpay.WeChatPay;
import com.garvobex.onesdk.yd.pay.model.PayResult;
import com.garvobex.onesdk.yd.pay.sdkInterface.SdkPayInterface;
import com.garvobex.sdk.base.activity.BaseActivity;
import com.garvobex.sdk.base.ui.SDKDialog;
import com.garvobex.sdk.base.util.ConvertUtils;
import com.garvobex.sdk.base.util.DimensionUtil;
import com.garvobex.sdk.base.util.NotchCompatUtil;
import com.garvobex.sdk.base.util.ResourceUtil;
import com.garvobex.sdk.base.util.ScreenUtil;
import com.garvobex.sdk.base.util.ToastUtil;

import java.util.ArrayList;
import java.util.Formatter;

public class PayActivity extends BaseActivity{

    /**
     * Intent extra keys: the launcher supplies a GameChargeData and an ArrayList of
     * PayChannelInfo, which initData reads, and an Args, which handlePayData reads at submit time.
     */
    public static final String GAME_CHARGE_DATA = "gameChargeData";
    public static final String PAY_CHANNEL_LIST = "payChannelList";
    public static final String GAME_CHARGE_EXTDATA = "gameChargeExtData";

    // 界面
    private volatile FrameLayout rootLayout;
    private RadioButton alipayRb, wxpayRb;
    private SDKDialog loadingDialog;

    // 参数
    private GameChargeData gameChargeData;
    private PayChannelInfo alipayChannel, wxpayChannel;

    /**
     * The paymentId of the current choice: 5, 3, or 0 when nothing is selected. It goes into
     * ChargeData, picks the pay manager, becomes the remembered choice, and tags every PayResult.
     */
    private int selectPayChannel;
    /**
     * Set by each handlePayData call, and to null for an unsupported id. onRestart checks its
     * type.
     */
    private BasePayManager channelSdkPay;
    /**
     * The partner order id of the last submission, compared against the next one to catch repeated
     * taps.
     */
    private String preOrderId;
    private boolean isLandscape;
    /**
     * Set in onPause and cleared in onResume. The resize callback skips its work while this is
     * true.
     */
    private volatile boolean isPaused;

    // 记住上次支付方式
    private static final String SP_FILE = PayActivity.class.getName() + "_file";
    /**
     * Both names come from the class name, so the remembered paymentId belongs to this screen
     * alone. initPayChannelSelect reads it, and handlePayData writes it only when a pay manager
     * was created.
     */
    private static final String SP_KEY_RECENT_SELECT = PayActivity.class.getName() + "_key_recent_select";

    /**
     * Built with 800L and used only by onConfigurationChanged, which hands it the callback instead
     * of resizing directly.
     */
    private final MultiInvokeHandler invokeHandler = new MultiInvokeHandler(800L);
    private final MultiInvokeHandler.InvokeCallback callback = new MultiInvokeHandler.InvokeCallback() {
        @Override
        public void onInvoke() {

            // The deferred call can arrive after the activity has started finishing or has been
            // paused. Layout is not touched then.
            if (isFinishing() || isPaused) {
                LogUtil.p("PayActivity finishing / isPaused, return adjustViewSize");
                return;
            }

            adjustViewSize();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initOrientation();
        initData();
        initView();
        initPayChannelSelect();
    }

    private void initOrientation(){
        // Captured once. adjustViewSize uses this stored flag, not the current configuration, to
        // pick its width ratio.
        isLandscape = ScreenUtil.getInstance().isScreenLandscapePreSet(this);

        // A fixed orientation is requested only for opaque, non-floating windows, where Android
        // allows it.
        if (!ScreenUtil.isTranslucentOrFloating(this)) {
            if (isLandscape) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
            }
        }
    }

    private void initData(){
        // Registers this activity with BtSdkManager before any Intent data is read.
        BtSdkManager.getInstance().setPayActivity(this);
        gameChargeData = (GameChargeData)getIntent().getSerializableExtra(GAME_CHARGE_DATA);
        ArrayList<PayChannelInfo> payChannelInfoList = (ArrayList<PayChannelInfo>)getIntent().getSerializableExtra(PAY_CHANNEL_LIST);
        // A null list leaves both channels null, which setCheckView turns into the no-channel
        // dialog. If a paymentId appears twice, the later entry wins, and any other ids are
        // ignored.
        if (payChannelInfoList != null){
            for (PayChannelInfo channelInfo : payChannelInfoList) {
                // 5：支付宝，3：微信
                switch (channelInfo.paymentId) {
                    case 5:
                        alipayChannel = channelInfo;
                        break;
                    case 3:
                        wxpayChannel = channelInfo;
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void adjustViewSize() {
        if (rootLayout == null) {
            LogUtil.e("PayActivity adjustViewSize rootLayout == null");
            return;
        }

        // 按屏幕宽度比例设置：平板 0.55，横屏 0.4，竖屏 0.9
        int maxWidth = ConvertUtils.px2dp(DimensionUtil.getPhoneWidthPixels(this));
        // Example: a 1080 px wide phone at density 3 gives 360 dp. Portrait uses 0.9, so 324 dp,
        // about 972 px. A 2340 px landscape phone gives 780 dp × 0.4 = 312 dp. The tablet check
        // comes first, so a tablet uses 0.55 in either orientation.
        ViewGroup.LayoutParams layoutParams = rootLayout.getLayoutParams();
        float ratio = 0.9f;
        if (DeviceUtils.INSTANCE.isTablet()){
            ratio = 0.55f;
        } else if (isLandscape){
            ratio = 0.4f;
        }
        layoutParams.width = ConvertUtils.dp2px(maxWidth * ratio);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        rootLayout.setLayoutParams(layoutParams);
    }

    private void initView() {
        /*
            初始化避免刘海布局
         */
        NotchCompatUtil.immersiveDisplayCutout(getWindow());

        /*
            隐藏底部导航栏
         */
        ScreenUtil.getInstance().hideNavigationBar(getWindow());

        /*
            初始化布局
         */
        setContentView(ResourceUtil.getLayoutId(this, "activity_revision_pay"));

        /*
            设置根布局结构大小
         */
        rootLayout = findViewById(ResourceUtil.getId(this,"pay2_root_layout"));
        // Called directly here because rootLayout was just assigned. Later resizes come through
        // the debounced callback.
        adjustViewSize();

        /*
            设置关闭
         */
        ImageView closeIv = findViewById(ResourceUtil.getId(this,"pay2_close_iv"));
        closeIv.setOnClickListener(v -> showPayCancelDialog());

        /*
            金额
         */
        TextView moneyTv = findViewById(ResourceUtil.getId(this,"pay2_money_tv"));
        setMoneyTextView(moneyTv);

        /*
            商品
         */
        TextView productTv = findViewById(ResourceUtil.getId(this,"pay2_product_tv"));
        // gameChargeData must be present from here on, so the launching Intent has to carry
        // GAME_CHARGE_DATA.
        productTv.setText(gameChargeData.productName);

        /*
            角色
         */
        TextView roleTv = findViewById(ResourceUtil.getId(this,"pay2_role_tv"));
        roleTv.setText(gameChargeData.roleName);

        /*
            支付宝支付方式
         */
        alipayRb = findViewById(ResourceUtil.getId(this ,"pay2_alipay_rb"));
        alipayRb.setOnClickListener(this::onClickAlipay);

        /*
            微信支付方式
         */
        wxpayRb = findViewById(ResourceUtil.getId(this,"pay2_wxpay_rb"));
        wxpayRb.setOnClickListener(this::onClickWxpay);

        // The wx frame comes first, matching setCheckView's parameter order.
        setCheckView(findViewById(ResourceUtil.getId(this,"pay2_wxpay_fl")),
                     findViewById(ResourceUtil.getId(this,"pay2_alipay_fl")));
    }

    private void setCheckView(FrameLayout wxFrameLayout, FrameLayout aliFrameLayout){
        // Each row is hidden when its channel was not offered, so the user can only pick listed
        // channels.
        wxFrameLayout.setVisibility(wxpayChannel == null ? View.GONE : View.VISIBLE);
        aliFrameLayout.setVisibility(alipayChannel == null ? View.GONE : View.VISIBLE);
        if(wxpayChannel == null && alipayChannel == null){
            // With neither channel offered, the dialog has only a confirm action, which reports a
            // cancel with code -2.
            BtAlertDialog.showDialog(
                    this,
                    true,
                    getString(ResourceUtil.getStringId(this, "bt_pay_cancel_title")),
                    getString(ResourceUtil.getStringId(this, "bt_pay2_no_pay_channel")) ,
                    null,
                    null,
                    null,
                    getString(ResourceUtil.getStringId(this, "bt_pay2_no_pay_channel_confirm")),
                    null,
                    null,
                    v->{
                        handlePayCancelConfirm();
                    },
                    false,
                    false,
                    null
            );
        }
    }

    private void setMoneyTextView(TextView money){
        // money holds a count of hundredths, for example "648" → 6.48 → "6.48" after the currency
        // prefix. A non-numeric value makes parseDouble throw NumberFormatException.
        double payMoney = Double.parseDouble(gameChargeData.money)/100;
        String rmb = getString(ResourceUtil.getStringId(this, "bt_pay2_rmb"));
        money.setText(rmb + new Formatter().format("%.2f", payMoney).toString());
    }

    private void initPayChannelSelect(){

        // When both channels are offered, a stored 3 selects wxpay and any other stored value
        // selects alipay. When only one is offered, it is selected regardless of the stored value.
        if (wxpayChannel != null && alipayChannel != null){
            // 上次选择微信则使用微信，否则默认使用支付宝
            int recentPayChannel = SharedPreferencesUtil.getInt(this, SP_FILE, SP_KEY_RECENT_SELECT);
            if (recentPayChannel == 3) {
                // The handlers ignore their View, so null is passed. This also fires the selection
                // tracking call for the automatic choice.
                onClickWxpay(null);
            } else {
                onClickAlipay(null);
            }
        } else if (alipayChannel != null) {
            onClickAlipay(null);
        } else if (wxpayChannel != null) {
            onClickWxpay(null);
        } else {
            // Only reached when no channel exists, leaving selectPayChannel at 0.
            uncheckAll();
        }
    }

    public void onClickAlipay(View v){
        // selectPayChannel must change together with the radio state: onClickConfirm decides by
        // the radio buttons, but handlePayData switches on this field.
        selectPayChannel = 5;
        alipayRb.setChecked(true);
        wxpayRb.setChecked(false);
        NativeLoginTrackHelper.selectAliPay();
    }

    public void onClickWxpay(View v){
        selectPayChannel = 3;
        alipayRb.setChecked(false);
        wxpayRb.setChecked(true);
        NativeLoginTrackHelper.selectWXPay();
    }

    /**
     * Clears both the selection id and the radio state, so confirm finds nothing checked.
     */
    private void uncheckAll(){
        selectPayChannel = 0;
        alipayRb.setChecked(false);
        wxpayRb.setChecked(false);
    }

    /**
     * With nothing checked, it shows a toast and does not lock the view or create an order.
     */
    public void onClickConfirm(View v){
        if (alipayRb.isChecked()) {
            handlePayData(alipayChannel);
        } else if (wxpayRb.isChecked()) {
            handlePayData(wxpayChannel);
        } else {
            String tips = getString(ResourceUtil.getStringId(this, "bt_pay2_select_none"));
            ToastUtil.showMessageForShort(tips);
        }
    }

    private void handlePayData(PayChannelInfo payChannel){

        // The channel id is passed as a decimal string, for example "5".
        final ChargeData chargeData = new ChargeData(gameChargeData, selectPayChannel + "");

        /*
            加载框显示中且订单号与上次相同，视为重复提交
         */
        if (isConfirmViewLocked() && chargeData.partnerOrderId != null && chargeData.partnerOrderId.equalsIgnoreCase(preOrderId)) {
            LogUtil.e("订单已提交，请勿重复提交");
            return;
        } else {
            // A new order id, a null id, or a hidden dialog all fall through here. The loading
            // dialog shows and submission proceeds, so a null partnerOrderId is never treated as a
            // repeat.
            lockConfirmView();
        }

        // Recorded before the pay call, so a second tap during the same payment is caught.
        preOrderId = chargeData.partnerOrderId;

        /*
            调起第三方支付
         */
        switch (selectPayChannel){
            case 3:
                channelSdkPay = new WeChatPay();
                break;
            case 5:
                channelSdkPay = new AliPay();
                break;
            default:
                channelSdkPay = null;
        }

        // The extension data is read fresh from the Intent on each submit.
        if(channelSdkPay != null){
            Args gameChargeExtData = (Args) this.getIntent().getSerializableExtra(GAME_CHARGE_EXTDATA);
            channelSdkPay.pay(this, payChannel, chargeData, gameChargeExtData, sdkPayInterface);
            // Written after pay() is called and only for a supported channel, so the next launch
            // preselects the channel last used.
            SharedPreferencesUtil.setInt(this, SP_FILE, SP_KEY_RECENT_SELECT, selectPayChannel);
        } else {
            String text = getString(ResourceUtil.getStringId(this, "bt_pay_un_support_channel"));
            ToastUtil.showMessageForShort(text);
        }
    }

    /**
     * Code 0 is success, and -35 and -2 are cancel. Every other code is failure, and the code is
     * passed on unchanged.
     */
    SdkPayInterface sdkPayInterface = code -> {
        switch (code){
            case 0:
                PayActivity.this.handlePayResultData(true, "支付成功", code);
                break;
            case -35:
            case -2:
                PayActivity.this.handlePayResultData(false, "支付取消", code);
                break;
            default:
                PayActivity.this.handlePayResultData(false, "支付失败", code);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an Intent is ignored, except the plugin's (1010), which is reported as a failure.
        if(data == null && requestCode != 1010){
            return;
        }
        LogUtil.d("requestCode=" + requestCode +
                ", resultCode=" + resultCode +
                ", data=" + data);

        switch (requestCode) {
            case 1010: //支付结果插件回调
                handleRequest1010(resultCode, data);
                break;
            default:
                break;
        }

    }

    private void handleRequest1010(int resultCode, Intent data) {
        LogUtil.d("支付插件返回");

        // A non-OK result or missing extras is reported as failure code -36. Otherwise the three
        // extras pass through as they are; a missing key yields false, null or 0 by Bundle's
        // defaults.
        if (resultCode != RESULT_OK || data == null || data.getExtras() == null) {
            handlePayResultData(false, "支付失败", -36);
        } else {
            final Bundle result = data.getExtras();

            boolean payResult = result.getBoolean("isPaySuccess");
            String msg = result.getString("result");
            int errorCode = result.getInt("code");

            handlePayResultData(payResult, msg, errorCode);
        }
    }

    private void handlePayResultData(boolean bResult, String msg, int errorCode) {
        // Tags the result with the channel selected when the result arrives.
        PayResult payResult = new PayResult(bResult, msg, errorCode, selectPayChannel);
        BtSdkManager.getInstance().btPayResult(payResult);
    }


    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the sheet directly; it only opens the cancel
        // dialog.
        showPayCancelDialog();
    }

    private void showPayCancelDialog(){
        BtAlertDialog.showDialog(
                this,
                true,
                getString(ResourceUtil.getStringId(this, "bt_pay_cancel_title")),
                getString(ResourceUtil.getStringId(this, "bt_pay_cancel_content")) ,
                null,
                getString(ResourceUtil.getStringId(this, "bt_pay_cancel_no")),
                null,
                getString(ResourceUtil.getStringId(this, "bt_pay_cancel_yes")),
                v->{
                    // Declining only hides the dialog and leaves the payment sheet usable.
                    BtAlertDialog.hideDialog();
                },
                null,
                v->{
                    handlePayCancelConfirm();
                },
                false,
                false,
                null
        );
    }

    private void handlePayCancelConfirm(){
        // The cancel result is reported before the dialog is hidden, with the same -2 code that
        // sdkPayInterface maps to cancel.
        handlePayResultData(false, "支付取消", -2);
        BtAlertDialog.hideDialog();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtil.d("onRestart");

        // When LebianManager.runningOnYun is true, onRestart does nothing more.
        if(LebianManager.runningOnYun(this)){
            return;
        }

        // 支付等待中且为微信支付时，调用 sendReq
        if (channelSdkPay != null && isConfirmViewLocked()) {
            if(channelSdkPay instanceof WeChatPay) {
                ((WeChatPay) channelSdkPay).sendReq();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so its window is not left attached to a
        // destroyed activity.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        super.onDestroy();
    }

    /**
     * Lock state is just the loading dialog's visibility. Before the first submit the dialog is
     * null, which counts as unlocked.
     */
    private boolean isConfirmViewLocked() {
        if (loadingDialog != null) {
            return loadingDialog.isShowing();
        } else {
            return false;
        }
    }

    private void lockConfirmView() {
        // One dialog instance is created lazily and reused for every submit.
        if (loadingDialog == null) {
            loadingDialog = new SDKDialog(this);
        }
        loadingDialog.showDialog("");
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Every configuration change is routed through invokeHandler, so resizing happens in the
        // filtered callback, which also checks the finishing and paused state.
        super.onConfigurationChanged(newConfig);

        /* 处理横竖屏切换 */
        invokeHandler.filterMultiInvoke(callback);
    }
}
