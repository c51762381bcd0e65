/*
 * Hosts a payment web page in a bridged WebView inside a sized window, and turns the page's
 * outcome into a PayResult that is handed to BtSdkManager before the activity finishes. onCreate
 * locks the orientation, sizes the root layout and loads the pay URL behind a loading dialog. The
 * WebView client routes http links through the Alipay PayTask interceptor and watches for
 * main-frame errors and a 15-second load timeout. JavaScript bridge actions report success or
 * failure, while the back key and page close requests go through a cancel confirmation. Every exit
 * path, whether page result, error, timeout or cancel, ends in finishSelf.
 */
package com.garvobex.onesdk.yd.pay.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.jalsania.sdk.common.utils.DeviceUtils;
import com.jalsania.sdk.common.utils.ResourceUtils;
import com.jalsania.sdk.common.utils.ThreadUtils;
import com.jalsania.sdk.common.utils.webview_v2.BaseJavascriptInterface;
import com.jalsania.sdk.common.utils.webview_v2.BridgeWebView;
import com.jalsania.sdk.common.utils.webview_v2.DefaultBridgeWebChromeClient;
import com.jalsania.sdk.common.utils.webview_v2.DefaultBridgeWebViewClient;
import com.jalsania.sdk.common.utils.webview_v2.agreement.ActionListener;
import com.jalsania.sdk.common.utils.webview_v2.agreement.GetActionResultListener;
import com.jalsania.sdk.common.utils.webview_v2.agreement.SubTargetListener;
import com.jalsania.sdk.common.utils.webview_v2.setting.BridgeWebSettings;
import com.jalsania.sdk.common.utils.webview_v2.setting.DefaultBridgeWebSettings;
import com.garvobex.onesdk.common.entity.webview.SDKCallJsData;
import com.garvobex.onesdk.common.ui.BtAlertDialog;
import com.garvobex.onesdk.common.utils.HostUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.common.utils.MultiInvokeHandler;
import com.garvobex.onesdk.common.utils.PromptMsgUtil;
import com.garvobex.onesdk.yd.BtSdkManager;
import com.garvobex.onesdk.yd.pay.eneity.H5PayResult;
import com.garvobex.onesdk.yd.pay.model.PayResult;
import com.garvobex.sdk.base.activity.BaseActivity;
import com.garvobex.sdk.base.ui.SDKDialog;
import com.garvobex.sdk.base.util.ConvertUtils;
import com.garvobex.sdk.base.util.DimensionUtil;
import com.garvobex.sdk.base.util.NotchCompatUtil;
import com.garvobex.sdk.base.util.ResourceUtil;
import com.garvobex.sdk.base.util.ScreenUtil;
import com.garvobex.sdk.base.util.ToastUtil;
import com.google.gson.Gson;

import java.util.Map;

public class H5PayActivity extends BaseActivity {

    /**
     * Passed to webView.callBackJs as the JS method name when interceptor pay results are
     * forwarded to the page as JSON.
     */
    public static final String JS_METHOD_PAY_RESULT = "postMessage";

    /**
     * Load timeout in milliseconds (15000 = 15 s), counted again from every onPageStarted.
     */
    public static final int TIME_OUT = 15000;

    private FrameLayout rootLayout;

    private BridgeWebView webView;

    private DefaultBridgeWebViewClient webViewClient;

    private DefaultBridgeWebChromeClient webChromeClient;

    private ActionListener actionListener;

    private SubTargetListener targetListener;

    private SDKDialog loadingDialog;

    /**
     * Set false on each page start and true on page finish; the load timer's onFinish reads it to
     * decide whether to fail.
     */
    private volatile boolean pageLoaded = false;

    /**
     * Static, so it is shared by every instance; the bridge's getAction only answers while it is
     * non-null, and finishSelf clears it.
     */
    private static volatile GetActionResultListener getActionResultListener;

    /**
     * Read once in initOrientation and reused by every adjustViewSize call, so later resizes keep
     * the scale chosen at creation.
     */
    private boolean isLandscape;

    /**
     * Configuration-change resizes are routed through this handler with callback instead of
     * calling adjustViewSize directly.
     */
    private final MultiInvokeHandler invokeHandler = new MultiInvokeHandler(800);

    /**
     * True between onPause and onResume; while it is set, callback skips resizing.
     */
    private volatile boolean isPaused;

    /**
     * At most one timer exists at a time: startLoadTimer cancels the previous one, and
     * cancelLoadTimer nulls the field.
     */
    private volatile CountDownTimer loadTimer;

    /**
     * Set once a main-frame error is accepted and never reset; it stops onProgressChanged from
     * revealing the WebView and dismissing the loading dialog.
     */
    private volatile boolean isWebError = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is settled before the view is built, because adjustViewSize picks its scale
        // from isLandscape.
        initOrientation();
        initData();
        initView();
    }

    private void initData() {
    }

    private void initView() {
        // Besides an outside touch, this dialog is closed at progress 100, on a main-frame error,
        // or in onDestroy.
        loadingDialog = new SDKDialog(this);
        loadingDialog.setCanceledOnTouchOutside(true);
        NotchCompatUtil.immersiveDisplayCutout(getWindow());
        ScreenUtil.getInstance().hideNavigationBar(getWindow());

        setContentView(ResourceUtil.getLayoutId(this,"activity_revision_pay_h5"));
        this.rootLayout = findViewById(ResourceUtil.getId(this,"pay_h5_root_layout"));
        // Sizing must come after findViewById; if rootLayout were still null, adjustViewSize would
        // only log and return.
        adjustViewSize();

        // 客户端回调
        webViewClient = new DefaultBridgeWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return shouldOverrideUrl(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return shouldOverrideUrl(view, request.getUrl().toString());
            }

            private boolean shouldOverrideUrl(WebView view, String url) {
                if (!url.startsWith("http") && !url.startsWith("https")) {
                    // 非http链接直接拦截，不加载
                    return true;
                }

                // 如果是http
                boolean intercepted = (new PayTask(H5PayActivity.this)).payInterceptorWithUrl(url, true,
                        new H5PayCallback() {
                            @Override
                            public void onPayResult(H5PayResultModel result) {
                                LogUtil.p("onPayResult code = " + result.getResultCode() + ", url = " + result.getReturnUrl());
                                // Wraps the interceptor's result in a payResult message,
                                // serialises it with Gson and hands it to the page through
                                // JS_METHOD_PAY_RESULT.
                                H5PayResult h5PayResult = new H5PayResult(22, result);
                                SDKCallJsData sdkCallJsData = new SDKCallJsData("payResult", h5PayResult);
                                final String json = new Gson().toJson(sdkCallJsData);
                                webView.callBackJs(JS_METHOD_PAY_RESULT, json);

                                final String returnUrl = result.getReturnUrl();
                                // A null or empty return URL leaves the current page in place;
                                // otherwise loadUrl is posted with runOnUiThread, since WebView
                                // calls belong on the UI thread.
                                if (!TextUtils.isEmpty(returnUrl)) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            view.loadUrl(returnUrl);
                                        }
                                    });
                                }
                            }
                        });
                // payInterceptorWithUrl decides whether it takes over the URL; when it does not,
                // the URL is loaded here by hand. Returning true in both cases keeps the WebView
                // from also loading it itself.
                if (!intercepted) {
                    view.loadUrl(url);
                } else {
                    LogUtil.p("拦截成功，url = " + url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LogUtil.p("onPageStarted");
                // Every navigation that reaches onPageStarted, including a returnUrl load, resets
                // pageLoaded and restarts the 15 s timeout.
                pageLoaded = false;
                startLoadTimer();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtil.p("onPageFinished");
                // Setting pageLoaded before cancelling means a timer that fires in between sees
                // the page as loaded and does nothing.
                pageLoaded = true;
                // 如果在超时之前读取数据成功，取消timer
                cancelLoadTimer();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only this request-based callback drives the error exit; doReceivedError checks
                // the API level itself.
                doReceivedError(view, request, error);
            }

            private void doReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Below API 23 no error exit is taken here, and the load timeout is the only
                // failure path left.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Errors without a description, ORB blocks and sub-resource failures are
                    // ignored, so only main-frame failures end the payment.
                    if (error == null || error.getDescription() == null || error.getDescription().toString().contains("ERR_BLOCKED_BY_ORB")
                            || !request.isForMainFrame()) {
                        return;
                    }
                    isWebError = true;
                    // The exit is delayed by 1000 ms; meanwhile isWebError keeps progress 100 from
                    // showing the WebView.
                    ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                                                         @Override
                                                         public void run() {
                                                             dismissLoading();
                                                             errorFinish();
                                                         }
                                                     },
                            1000);
                }
            }
        };

        // 进度监听
        webChromeClient = new DefaultBridgeWebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Reaching 100 is what reveals the hidden WebView; onPageFinished only stops the
                // timer.
                if (newProgress == 100 && !isWebError) {
                    LogUtil.p("加载完成100");
                    webView.setVisibility(View.VISIBLE);
                    dismissLoading();
                }
            }
        };


        actionListener = new ActionListener() {
            @Override
            public void getAction(String target, String cb, Map<String, Object> param) {
                // With no listener registered, the page's cb is never called back.
                if (getGetActionResultListener() != null) {
                    String result = getGetActionResultListener().getAction(target, cb, param);
                    // The listener's string result is delivered to the callback name the page
                    // passed as cb.
                    webView.callBackJsByLoadUrl(cb, result);
                }
            }

            @Override
            public void postAction(String target, String cb, Map<String, Object> param) {
                LogUtil.p("postAction target = " + target + ",cb = " + cb + ", param = " + param);

                String orderId;
                PayResult payResult = new PayResult();
                // paySuccess reports status 0 with the server order id taken from param; if
                // orderId is absent, null is passed on.
                if ("paySuccess".equals(target)) {
                    orderId = (String) param.get("orderId");
                    payResult.setSuccess(true);

                    payResult.setStatusCode(0);
                    payResult.setOneServerOrderId(orderId);

                } else if ("payFailed".equals(target)) {

                    // 错误码
                    String code = (String) param.get("code");
                    // 错误信息
                    String msg = (String) param.get("msg");

                    if (param.containsKey("orderId")) {
                        orderId = (String) param.get("orderId");
                        payResult.setOneServerOrderId(orderId);
                    }
                    payResult.setSuccess(false);
                    payResult.setStatusCode(-36);
                    // The message is built as msg(code). For example, msg "denied" with code "E5"
                    // gives "denied(E5)", and an absent key appears as null in the text.
                    payResult.setStatusMsg(msg + "(" + code + ")");
                }
                // Any target reaches this line, so an unrecognised target still finishes the
                // activity with a PayResult left at its defaults.
                finishSelf(payResult);
            }

            @Override
            public void goAction(String target, String cb, Map<String, Object> param) {

            }

            @Override
            public void callAction(String target, String cb, Map<String, Object> param) {

            }
        };
        targetListener = new SubTargetListener() {
            @Override
            public void pageCall(boolean disableRotate, String orientation) {

            }

            @Override
            public void closeWebView() {
                // A close request from the page gets the same cancel confirmation as the back key.
                showPayCancelDialog();
            }

            @Override
            public boolean interceptBack(String target, Map<String, Object> params) {
                return false;
            }
        };

        // The builder wires settings, JS interface, clients and listeners into one view; the
        // settings subclass only applies the defaults, and the interface reports h5_pay_v1 as its
        // extend version.
        webView = new BridgeWebView.BridgeWebViewBuilder()
                .activity(this)
                .webSettings(new DefaultBridgeWebSettings() {
                    @Override
                    public BridgeWebSettings toSetting(WebView publicBridgeWebView) {
                        super.toSetting(publicBridgeWebView);
                        return this;
                    }
                })
                .javascriptInterface(new BaseJavascriptInterface() {
                    @Override
                    protected String getExtendVersion() {
                        return "h5_pay_v1";
                    }
                })
                .webViewClient(webViewClient)
                .webChromeClient(webChromeClient)
                .actionListener(actionListener)
                .targetListener(targetListener)
                .build();

        rootLayout.addView(webView);

        // Hidden until progress reaches 100, so only the loading dialog shows while the page
        // loads.
        webView.setVisibility(View.GONE);
        showLoading();

        // Loading this URL fires onPageStarted, which starts the timeout.
        String h5PayUrl = HostUtil.getInstance().getH5PayUrl();
        LogUtil.p("h5PayUrl = " + h5PayUrl);
        webView.loadUrl(h5PayUrl);
    }

    private void initOrientation() {
        // The orientation is decided once from the preset screen configuration; the user variants
        // still allow flipping within landscape or within portrait.
        isLandscape = ScreenUtil.getInstance().isScreenLandscapePreSet(this);
        // 透明或浮窗样式时不设置方向
        if (!ScreenUtil.isTranslucentOrFloating(this)) {
            if (isLandscape) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key never closes the activity directly; leaving always
        // goes through the cancel dialog.
        showPayCancelDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Setting isPaused makes a pending resize skip while the activity is in the background;
        // the WebView is paused and resumed along with the activity.
        isPaused = true;
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        invokeHandler.filterMultiInvoke(callback);
    }

    private final MultiInvokeHandler.InvokeCallback callback = new MultiInvokeHandler.InvokeCallback() {
        @Override
        public void onInvoke() {
            // Skips resizing a view that is going away or not visible.
            if (isFinishing() || isPaused) {
                LogUtil.p("H5PayActivity finishing / isPaused, return adjustViewSize");
                return;
            }
            adjustViewSize();
        }
    };

    private void adjustViewSize() {
        if (rootLayout == null) {
            LogUtil.e("PayActivity adjustViewSize rootLayout == null");
            return;
        }
        // The screen size is converted to dp, scaled, then converted back to px; the int casts
        // drop fractions.
        int width = (int) ConvertUtils.px2dp(DimensionUtil.getPhoneWidthPixels(this));
        int height = (int) ConvertUtils.px2dp(DimensionUtil.getPhoneHeightPixels(this));

        ViewGroup.LayoutParams layoutParams = rootLayout.getLayoutParams();
        float widthScale;
        float heightScale;

        // Tablets get 55% in both directions, whatever the orientation.
        if (DeviceUtils.INSTANCE.isTablet()) {
            widthScale = 0.55F;
            heightScale = 0.55F;
        } else {
            // 横板H5页面适配
            widthScale = isLandscape ? 0.4F : 0.9F;
            heightScale = isLandscape ? 0.9F : 0.4F;
        }
        // For example, a phone in landscape at 800 x 360 dp gives 800 * 0.4 = 320 dp wide and 360
        // * 0.9 = 324 dp high; in portrait at 360 x 800 dp it gives 324 x 320 dp.
        layoutParams.width = ConvertUtils.dp2px(width * widthScale);
        layoutParams.height = ConvertUtils.dp2px(height * heightScale);
        rootLayout.setLayoutParams(layoutParams);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops a late onFinish from reaching errorFinish; the dialogs are
        // closed before the WebView is stopped and destroyed.
        cancelLoadTimer();
        dismissLoading();
        BtAlertDialog.hideDialog();
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
        }
    }

    public void showLoading() {
        // The isShowing checks mean that calling showLoading or dismissLoading twice has no extra
        // effect.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.showDialog(getString(ResourceUtil.getStringId(this,"bt_loading_toast")));
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void showPayCancelDialog() {
        // runOnUiThread lets the dialog be requested from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final H5PayActivity activity = H5PayActivity.this;
                String title = activity.getString(ResourceUtil.getStringId(activity,"bt_pay_cancel_title"));
                String message = activity.getString(ResourceUtil.getStringId(activity,"bt_pay_cancel_content"));
                String btnLeftText = activity.getString(ResourceUtil.getStringId(activity,"bt_pay_cancel_no"));
                String btnRightText = activity.getString(ResourceUtil.getStringId(activity,"bt_pay_cancel_yes"));
                // One button handler only hides the dialog; the other hides it and ends the
                // payment through cancelFinish.
                BtAlertDialog.showDialog(activity, true, title, message,
                        null, btnLeftText,
                        null, btnRightText,
                        view -> BtAlertDialog.hideDialog(),
                        null,
                        view -> {
                            BtAlertDialog.hideDialog();
                            cancelFinish();
                        }, false, false, null);
            }
        });
    }

    private void errorFinish() {
        LogUtil.p("errorFinish");
        // Shows a toast, then reports status -36 with the pay_failed_target_error prompt; used for
        // both main-frame errors and the load timeout.
        ToastUtil.showMessageForShort(ResourceUtils.getStringByName(this, "bt_browser_error"));
        String errorMsg = PromptMsgUtil.getPromptMsg(this, "pay_failed_target_error", 3);
        PayResult payResult = new PayResult();
        payResult.setStatusMsg(errorMsg);
        payResult.setSuccess(false);
        payResult.setStatusCode(-36);
        finishSelf(payResult);
    }

    private void cancelFinish() {
        String errorMsg = PromptMsgUtil.getPromptMsg(this, "pay_cancel", 3);
        PayResult payResult = new PayResult();
        payResult.setStatusMsg(errorMsg);
        payResult.setSuccess(false);
        // Cancel reports -2, apart from -36 for failures and 0 for success.
        payResult.setStatusCode(-2);
        finishSelf(payResult);
    }

    private void finishSelf(final PayResult payResult) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The result goes to BtSdkManager first, then the static listener is cleared so a
                // later instance starts without it, then the activity finishes. runOnUiThread runs
                // this at once on the UI thread or posts it from any other thread.
                BtSdkManager.getInstance().h5PayResult(payResult);
                setGetActionResultListener(null);
                finish();
            }
        });
    }

    private void startLoadTimer() {
        cancelLoadTimer();
        // Ticks every 1000 ms, but onTick does nothing, so only the final check matters.
        loadTimer = new CountDownTimer(TIME_OUT, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // If pageLoaded is true, onPageFinished already ran; the isFinishing and
                // isDestroyed check keeps a timer that outlived the activity from reporting after
                // it has ended.
                if (!pageLoaded) {
                    LogUtil.p("超时没加载完成 onFinish");
                    runOnUiThread(() -> {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        errorFinish();
                    });
                }
            }
        }.start();
    }

    private void cancelLoadTimer() {
        if (loadTimer != null) {
            loadTimer.cancel();
            loadTimer = null;
        }
    }

    public static GetActionResultListener getGetActionResultListener() {
        return getActionResultListener;
    }

    /**
     * The listener set here answers getAction calls from any instance until finishSelf clears it.
     */
    public static void setGetActionResultListener(GetActionResultListener getActionResultListener) {
        H5PayActivity.getActionResultListener = getActionResultListener;
    }


}
