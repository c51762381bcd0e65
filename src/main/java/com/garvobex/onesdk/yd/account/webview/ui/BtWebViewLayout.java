/*
 * Hosts account web pages in a WebView inside a full-screen overlay, with a centred spinner shown
 * until the page signals it is ready. openWeb resolves a page name to a URL, loads it and arms a
 * 15-second Timer; onPageFinished disarms it, and on expiry the task posts MSG_WEB_TIME_OUT to the
 * main-thread handler. WebViewClient errors and that timeout both lead to toast, OkHttpUtil host
 * change and close, with the isWebError latch keeping it to one report per load. The page calls
 * back through the JsBtObject interface, whose jsCall marks the page as live. close stops the
 * Timer and executor and destroys the WebView on the main thread, so it ends this instance's use.
 */
package com.garvobex.onesdk.yd.account.webview.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.garvobex.onesdk.common.utils.DebugUtil;
import com.garvobex.onesdk.common.utils.HostUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.common.utils.OkHttpUtil;
import com.garvobex.onesdk.common.utils.WebViewUtil;
import com.garvobex.onesdk.frame.webview.BtWebViewClient;
import com.garvobex.onesdk.frame.webview.listener.WebViewClientListener;
import com.garvobex.onesdk.track.util.TrackUrlUtil;
import com.garvobex.onesdk.yd.account.onekeylogin.OneKeyLoginController;
import com.garvobex.onesdk.yd.account.webview.entity.JsClientCallbackResult;
import com.garvobex.onesdk.yd.account.webview.js.JsBtObject;
import com.garvobex.onesdk.yd.account.webview.listener.JsBtObjectListener;
import com.garvobex.onesdk.yd.account.webview.listener.WebViewListener;
import com.garvobex.sdk.base.thread.ThreadProxy;
import com.garvobex.sdk.base.ui.SDKDialog;
import com.garvobex.sdk.base.util.BitmapCacheUtil;
import com.garvobex.sdk.base.util.ConvertUtils;
import com.garvobex.sdk.base.util.ResourceUtil;
import com.garvobex.sdk.base.util.ToastUtil;
import com.google.gson.Gson;

import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Full-screen overlay; its empty click listener swallows taps so they never reach views
 * underneath.
 */
@Deprecated
public class BtWebViewLayout extends FrameLayout{


    private  Activity activity;
    /**
     * Message "what" the timeout TimerTask posts to handler, which handleMessage matches.
     */
    private static final int MSG_WEB_TIME_OUT = 1;
    /**
     * Page-load timeout in milliseconds, i.e. 15 000 ms.
     */
    private static final int WEB_TIME_OUT = 15 * 1000;
    private Timer timer;
    private TimerTask timerTask;
    private Handler handler;
    /**
     * Set once the page has called jsCall; from then on showLoading no longer brings the spinner
     * back.
     */
    private boolean isWebLoading;

    private WebView sdkWebView;
    private SDKDialog loadingSDKDialog;
    private String currentUrl;
    /**
     * Error latch: the first error sets it, later errors are ignored, and openWeb clears it only
     * when it arms a new timer.
     */
    private boolean isWebError;
    private WebViewListener webViewListener;
    private boolean isShowing;
    private LinearLayout processContentLinearLayout;

    private final boolean isLogFlag;
    /**
     * Error code passed when a pre-M page never calls jsCall; it only selects JSCALL_ERROR_MSG for
     * the log line.
     */
    private final static int JSCALL_ERROR = 601;
    private final static String JSCALL_ERROR_MSG = "当前页面js功能无法启用。";

    /**
     * Lets the anonymous listeners name this layout's private methods, whose names clash with the
     * listener methods.
     */
    private final BtWebViewLayout instance;
    /**
     * Single-thread scheduler for the pre-M jsCall check; the AttributeSet constructor leaves it
     * null, which skips that check.
     */
    private ScheduledExecutorService mScheduledExecutorService;

    private static final int JSCALL_TIMEOUT = 3; // s
    /**
     * True once the page has called jsCall; the pre-M check reads it 3 seconds after page finish.
     */
    private boolean isJSCallGetUserInfo;

    private String currentRequestName;

    /**
     * Routes JsBtObject callbacks to this layout; onGuestUpgradeAccount and
     * onRealNameAuthentication do nothing here.
     */
    private JsBtObject initJsInterface() {
        return new JsBtObject(activity, new JsBtObjectListener() {
            @Override
            public void jsCall() {
                instance.jsCall();
            }

            @Override
            public void close() {
                instance.close();
            }

            @Override
            public void onGuestUpgradeAccount(String s) {
            }

            @Override
            public void onRealNameAuthentication(String s) {
            }

            @Override
            public void showWebPage() {
                instance.showWebPage();
            }

            @Override
            public void reopen() {
                // reopen only closes the layout; nothing here loads the page again.
                instance.close();
            }

            @Override
            public void runJavascript(String js) {
                instance.runJavascript(js);
            }

            @Override
            public void jsClientCallback(JsClientCallbackResult result) {
                instance.jsClientCallback(result);
            }
        });
    }

    public BtWebViewLayout(Activity activity, WebViewListener webViewListener) {
        super(activity);
        instance = this;
        this.activity = activity;
        this.webViewListener = webViewListener;
        // Only this constructor creates the scheduler and stores webViewListener, so onCloseView
        // is sent only for layouts built this way.
        mScheduledExecutorService = Executors.newScheduledThreadPool(1);
        isLogFlag = DebugUtil.getInstance().isLogFlag();
        initView();
    }

    public BtWebViewLayout(Activity activity, AttributeSet attrs) {
        super(activity, attrs);
        this.activity = activity;
        isLogFlag = DebugUtil.getInstance().isLogFlag();
        instance = this;
        initView();
    }

    /**
     * The spinner is added before the WebView, and the WebView starts GONE, so the spinner shows
     * first.
     */
    private void initView() {
        setBackgroundColor(0x00000000);
        timer = new Timer();
        initProcessView();
        initWebView();
    }

    // 是否是白名单，白名单内的地址出错不弹出错误
    private boolean isInWhiteList(String url) {
        if (url.startsWith(TrackUrlUtil.getUrl())) {//数数确保数据完整性放行
            return true;
        }
        if (url.contains("jslog.studio.example")) {//js打印不需要拦截
            return true;
        }
        if (url.contains("static.studio.example/yducaccount/wap/images/favicon.png")) {
            return true;
        }
        if (url.contains("static.studio.example/yducaccount/wap/lib/btdc.js?v=1.0.6")) {
            return true;
        }
        if (url.contains("static.studio.example/yducaccount/wap/html/protocol.html")) {
            return true;
        }
        if (url.contains("static.studio.example/yducaccount/wap/html/privacy.html")) {
            return true;
        }

        if (url.contains("static.studio.example/yducaccount/wap/html/css/index.css")) {
            return true;
        }

        if (url.contains("static.studio.example/yducaccount/wap/html/js/BTNativeBridge.js")) {
            return true;
        }
        if (url.contains("static.studio.example/yducaccount/wap/html/js/zepto.min.js")) {
            return true;
        }
        if (url.contains("static.studio.example/yducaccount/wap/html/js/index.js")) {
            return true;
        }

        if (url.contains("static.studio.example/yducaccount/wap/html/img/back.jpg")) {
            return true;
        }

        return false;
    }


    private BtWebViewClient initWebViewClient() {
        return new BtWebViewClient(new WebViewClientListener() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // After an error the spinner is not shown again for pages that still start.
                if (isWebError) return;
                showLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // 清空url的定时器
                if (timerTask != null) {
                    timerTask.cancel();
                    timerTask = null;
                }
                if (isWebError) return;
                // Below API 23 the WebResourceRequest error callbacks are not delivered, so
                // silence from the page stands in: if jsCall has not arrived 3 seconds after
                // finish, code 601 is raised as an error, which toasts and closes.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    LogUtil.d("针对6.0以下的无法捕获web部分错误码而启动计时器");
                    if (mScheduledExecutorService != null) {
                        mScheduledExecutorService.schedule(() -> {
                            if (!isJSCallGetUserInfo) {// web没调用jscall
                                LogUtil.d("mScheduledExecutorService listener onReceivedError");
                                instance.onReceivedError(view, JSCALL_ERROR, url);
                            }
                        }, JSCALL_TIMEOUT, TimeUnit.SECONDS);
                    }
                }

                showWebPage();
            }

            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {

            }

            @Override
            public void onLoadResource(WebView view, String url) {

            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return null;
            }

            @Override
            public Boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                return null;
            }

            @Override
            public Boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return null;
            }

            @Override
            public Boolean shouldOverrideUrlLoading(WebView view, String url) {
                return null;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // WebResourceError carries no code here; -20 is passed and only logged.
                instance.onReceivedError(view, -20, request.getUrl().toString());
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                instance.onReceivedError(view, errorCode, failingUrl);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // The HTTP status (for example 404) becomes the error code; whitelisted URLs are
                // still ignored.
                instance.onReceivedError(view, errorResponse.getStatusCode(), request.getUrl().toString());
            }
        });
    }

    /**
     * The whitelist is checked before the latch, so ignored resource failures never set isWebError
     * and cannot hide a later real error.
     */
    private void onReceivedError(WebView view, int errorCode, String failingUrl) {
        if (isInWhiteList(failingUrl)) {
            return;
        }
        // 避免多次提示
        if (isWebError) {
            return;
        }

        isWebError = true;
        String network_broken_toast = activity.getString(ResourceUtil.getStringId(activity, "network_broken_toast"));
        LogUtil.p("onReceivedError errorCode=" + errorCode + ", description="
                + (errorCode == JSCALL_ERROR ? JSCALL_ERROR_MSG : network_broken_toast) + ", failingUrl=" + failingUrl);
        // The toast always uses the network message; the 601 text appears only in the log.
        ToastUtil.showMessageForShort(network_broken_toast);
        handlePageError();
    }

    /**
     * The timer is armed only when none is pending, so a second openWeb within 15 s keeps the
     * first deadline and does not reset isWebError.
     */
    public void openWeb(String name) {
        isShowing = true;
        currentUrl = HostUtil.getInstance().getYdAccountUrl(name);//handler判断是否超时
        currentRequestName = name;
        sdkWebView.loadUrl(currentUrl);

        if (timerTask == null) {
            isWebError = false;
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // The handler is copied to a local because close can set the field to null on
                    // another thread between the check and the send.
                    Handler timeoutHandler = handler;
                    if (timeoutHandler != null) {
                        Message msg = timeoutHandler.obtainMessage(MSG_WEB_TIME_OUT);
                        if (msg != null) {
                            // The URL rides on the message, but handleMessage does not read it.
                            msg.obj = currentUrl;
                        }
                        timeoutHandler.sendMessage(msg);
                    }
                }
            };
            timer.schedule(timerTask, WEB_TIME_OUT);
        }
    }

    /**
     * Returns 200 when it moved back in history, otherwise 0, and leaves that decision to the
     * caller.
     */
    public int goback() {
        if (sdkWebView.canGoBack()) {
            sdkWebView.goBack();
            return 200;
        }
        return 0;
    }

    public void onPause() {
        if (sdkWebView != null) {
            sdkWebView.onPause();
        }
    }

    public void onResume() {
        if (sdkWebView != null) {
            sdkWebView.onResume();
        }
    }

    public void close() {//销毁webview
        LogUtil.d("webview close");
        isShowing = false;
        // Clearing the handler first means a timer task firing during close posts nothing.
        handler = null;
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        timer.cancel();
        setOnClickListener(null);
        // WebView teardown and listener notification run on the main thread, the thread WebView
        // calls must use.
        ThreadProxy.getInstance().runOnMainThread(() -> {
            //关闭一键登录
            OneKeyLoginController.getInstance().dismissOneKeyLoginDialog();
            if (mScheduledExecutorService != null) {
                mScheduledExecutorService.shutdownNow();
            }
            mScheduledExecutorService = null;
            if (sdkWebView != null) {
                // The name must match the one set in initWebView, the lower-cased class simple
                // name "jsbtobject".
                sdkWebView.removeJavascriptInterface("JsBtObject".toLowerCase());
                WebViewUtil.destroyWebView(sdkWebView);
            }
            if (webViewListener != null) {
                webViewListener.onCloseView();
            }
            currentUrl = null;
        });

    }

    /**
     * Calls OkHttpUtil hostChange first, then tears the overlay down through close.
     */
    public void handlePageError() {
        OkHttpUtil.getInstance().hostChange();
        close();
    }

    // 展现加载中的动画
    public void showLoading() {
        // Once the page has called jsCall, later page starts keep the WebView visible.
        if (isWebLoading) return;
        processContentLinearLayout.setVisibility(VISIBLE);
        sdkWebView.setVisibility(GONE);
    }

    // 展现加载好了的内容
    public void showWebPage() {
        // The 300 ms delay leaves the spinner up briefly before the WebView appears; Handler()
        // binds to the calling thread's looper.
        new Handler().postDelayed(() -> {
            processContentLinearLayout.setVisibility(GONE);
            sdkWebView.setVisibility(VISIBLE);
        }, 300);
    }

    private void jsCall() {
        // Marks the page live: it stops the spinner from returning and passes the pre-M 3-second
        // check.
        isWebLoading = true;
        isJSCallGetUserInfo = true;
    }

    private void initProcessView() {
        // 30 dp padding around a 25 dp spinner on a translucent grey panel, centred and sized to
        // its content.
        int padding = ConvertUtils.dp2px(30);
        processContentLinearLayout = new LinearLayout(getContext());
        processContentLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        processContentLinearLayout.setGravity(Gravity.CENTER);
        processContentLinearLayout.setPadding(padding, padding, padding, padding);
        LogUtil.d("currentapiVersion = " + Build.VERSION.SDK_INT);
        processContentLinearLayout.setBackground(BitmapCacheUtil.getInstance().getStateListDrawableColor(0x77333333, 0x77333333, 7, 0));
        ProgressBar progressBar = new ProgressBar(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ConvertUtils.dp2px(25), ConvertUtils.dp2px(25));
        processContentLinearLayout.addView(progressBar, layoutParams);

        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        frameLayoutParams.gravity = Gravity.CENTER;
        addView(processContentLinearLayout, frameLayoutParams);
    }

    private void initWebView() {
        sdkWebView = new WebView(activity);
        WebViewUtil.setBaseWebView(sdkWebView);
        WebViewUtil.setBaseWebSettings(activity, sdkWebView);
        sdkWebView.setWebViewClient(initWebViewClient());

        JsBtObject jsBtObject = initJsInterface();
        // The interface is exposed to page scripts as "jsbtobject", the simple class name in lower
        // case.
        sdkWebView.addJavascriptInterface(jsBtObject, jsBtObject.getClass().getSimpleName().toLowerCase());

        addView(sdkWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        sdkWebView.setVisibility(GONE);

        // The handler is bound to the constructing thread's looper; requireNonNull throws if that
        // thread has no looper.
        handler = new Handler(Objects.requireNonNull(Looper.myLooper())) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == MSG_WEB_TIME_OUT) {
                    // On timeout loading stops before teardown; isWebError is then set so errors
                    // reported late stay silent.
                    sdkWebView.stopLoading();
                    handlePageError();
                    isWebError = true;
                    // handlePageError has already cleared timerTask through close, so this reset
                    // is repeated.
                    timerTask = null;
                }
            }
        };

        // 拦截点击，避免点击穿透到下层
        setOnClickListener(v -> {
        });
    }

    public WebView getSdkWebView() {
        return sdkWebView;
    }

    public boolean isShowing() {
        return isShowing;
    }

    /**
     * A blank dialog is shown and the cache cleared before the script runs; evaluateJavascript is
     * asynchronous, so the dialog closes without waiting for the result callback.
     */
    public void runJavascript(String js) {
        LogUtil.p(js);
        ThreadProxy.getInstance().runOnMainThread(() -> {
            if (loadingSDKDialog == null) {
                loadingSDKDialog = new SDKDialog(activity);
            }
            loadingSDKDialog.showDialog("");
            try {
                sdkWebView.clearCache(true);
                sdkWebView.evaluateJavascript(js, value -> {
                    LogUtil.d("runJavascript onReceiveValue = " + value);
                });
            } catch (Exception e) {
                LogUtil.d("runJavascript exception, " + e.getLocalizedMessage());
                e.printStackTrace();
            }

            if (loadingSDKDialog.isShowing()) {
                loadingSDKDialog.dismiss();
            }
        });
    }

    public void jsClientCallback(JsClientCallbackResult result) {
        runJavascript("javascript:clientCallback('" + new Gson().toJson(result) + "')");
    }

}
