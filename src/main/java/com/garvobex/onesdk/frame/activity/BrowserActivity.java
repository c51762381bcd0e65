/*
 * Shows a URL passed in a BrowserBuilder intent extra inside a bridge WebView, with a top bar for
 * back, forward, refresh and close. onCreate reads the builder, sets the orientation and builds
 * the WebView with its clients. openWeb then shows a loading dialog and keeps the view hidden
 * until progress reaches 100. A ten-second Timer task, armed on the first page start, posts a
 * timeout message to a main-thread Handler. Received errors, timeouts and a completed load with
 * the error flag set all lead to showErrorPage, which toasts and finishes the activity. File picks
 * from the page ask for storage permission if needed, open a system chooser and hand the chosen
 * Uri back to the page's callback.
 */
package com.garvobex.onesdk.frame.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jalsania.sdk.common.utils.PermissionUtils;
import com.jalsania.sdk.common.utils.ResourceUtils;
import com.jalsania.sdk.common.utils.ThreadUtils;
import com.jalsania.sdk.common.utils.webview_v2.BridgeWebView;
import com.jalsania.sdk.common.utils.webview_v2.DefaultBridgeWebChromeClient;
import com.jalsania.sdk.common.utils.webview_v2.DefaultBridgeWebViewClient;
import com.jalsania.sdk.common.utils.webview_v2.agreement.ActionListener;
import com.jalsania.sdk.common.utils.webview_v2.agreement.GetActionResultListener;
import com.jalsania.sdk.common.utils.webview_v2.agreement.SubTargetListener;
import com.jalsania.sdk.common.utils.webview_v2.setting.BridgeWebSettings;
import com.jalsania.sdk.common.utils.webview_v2.setting.DefaultBridgeWebSettings;
import com.garvobex.onesdk.common.ui.BtAlertDialog;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.common.utils.WebViewUtil;
import com.garvobex.onesdk.frame.browser.BrowserBuilder;
import com.garvobex.onesdk.frame.browser.FileType;
import com.garvobex.onesdk.frame.permission.PermissionHintDialog;
import com.garvobex.onesdk.frame.ui.V2WebViewTopBarLayout;
import com.garvobex.sdk.base.activity.BaseActivity;
import com.garvobex.sdk.base.thread.ThreadProxy;
import com.garvobex.sdk.base.ui.SDKDialog;
import com.garvobex.sdk.base.util.DisplayCutoutUtil;
import com.garvobex.sdk.base.util.NotchCompatUtil;
import com.garvobex.sdk.base.util.PermissionHelperUtils;
import com.garvobex.sdk.base.util.ResourceUtil;
import com.garvobex.sdk.base.util.ScreenUtil;
import com.garvobex.sdk.base.util.ToastUtil;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class BrowserActivity extends BaseActivity {

    public static final String INTENT_DATA_BUILDER = "browser_builder";

    /**
     * Static and shared by every instance of this activity; onDestroy sets it to null.
     */
    private static GetActionResultListener getActionResultListener;

    protected BridgeWebView webView;
    private FrameLayout webViewFl;
    private String permissionTips;
    private String permissionDeniedTips;
    /**
     * These request codes tell the chooser result, the storage permission result and the
     * settings-page launch apart.
     */
    private static final int REQUEST_CODE_FILE_CHOOSER = 9527;
    private static final int REQUEST_PERMISSION_CODE = 9528;
    private static final int REQUEST_CODE_APP_DETAILS = 9529;

    private boolean isHideNav;
    private boolean isSetTopBarDisPlayCutout;
    private boolean isSupportNotchCompat;

    //v2框 顶部操作bar
    private V2WebViewTopBarLayout barLayout;

    /**
     * Held from onShowFileChooser until a result or a denial arrives; it is then completed with a
     * one-element Uri array or with null and cleared.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    private PermissionHintDialog permissionHintDialog;

    private String url;

    /**
     * Set by a fileClick postAction from the page; it selects the MIME filter for the next
     * chooser.
     */
    private FileType mFileType = FileType.IMG;
    /**
     * Set by onReceivedError or by the timeout. Once true, onPageStarted arms no timer, and both
     * full progress and onPageFinished go to the error page.
     */
    private boolean isWebError;

    private SDKDialog sdkDialog;
    private Timer mTimer;
    private Handler mHandler;
    private static final int MSG_WEB_TIME_OUT = 1;
    /**
     * 10 * 1000 = 10000 ms, counted from the first onPageStarted until the timeout message is
     * sent.
     */
    private static final int WEB_TIME_OUT = 10 * 1000;
    /**
     * Non-null while a timeout is pending, so at most one is scheduled; it is cleared when loading
     * completes or when the timeout fires.
     */
    private TimerTask timerTask;

    protected String currentUrl;

    private final DefaultBridgeWebChromeClient webChromeClient = new DefaultBridgeWebChromeClient() {
        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            super.onProgressChanged(webView, newProgress);
            LogUtil.p("onProgressChanged " + webView + ", newProgress=" + newProgress);
            // Only full progress ends loading; values below 100 leave the dialog up and the view
            // hidden.
            if (newProgress == 100) {
                dismissLoading();
                if (!isWebError) {
                    showWebPage();
                    setTopBarDisPlayCutout();
                } else {
                    showErrorPage();
                }
                // Cancelling stops the timeout from firing after the page has loaded, and nulling
                // it lets a later page start arm a new one.
                if (null != timerTask) {
                    timerTask.cancel();
                    timerTask = null;
                }
                LogUtil.d("isWebError = " + isWebError);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            LogUtil.p("onShowFileChooser");
            mFilePathCallback = filePathCallback;
            showImageChooser();
            return true;
        }

    };

    private void setTopBarDisPlayCutout() {
        // Guard so the cutout layout is applied once, on the first load that ends without an
        // error.
        if (isSetTopBarDisPlayCutout) {
            return;
        }
        isSetTopBarDisPlayCutout = true;
        final boolean landscapePreSet = ScreenUtil.getInstance().isScreenLandscapePreSet(this);
        // The bar is updated on the UI thread, using the orientation read before posting.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                barLayout.setDisplayCutout(landscapePreSet, DisplayCutoutUtil.getDisplayCutoutInfo(BrowserActivity.this));
            }
        });
    }

    private final DefaultBridgeWebViewClient webViewClient = new DefaultBridgeWebViewClient() {
        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            LogUtil.p("onPageStarted url = " + url);
            currentUrl = url;
            // After an error no new timer is armed, so a failed page never gets a second timeout.
            if (isWebError) {
                return;
            }
            // A later page start while a task is pending reuses it, so the 10 s always count from
            // the first start.
            if (null == timerTask) {
                isWebError = false;
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // The Timer runs on its own thread and must not touch the WebView, so it
                        // hands the URL to the main-thread Handler.
                        Message message = mHandler.obtainMessage(MSG_WEB_TIME_OUT);
                        message.obj = url;
                        mHandler.sendMessage(message);
                    }
                };
                mTimer.schedule(timerTask, WEB_TIME_OUT);
            }
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            LogUtil.p("onPageFinished url = " + url);
            if (isWebError) {
                showErrorPage();
            }
            // Refreshes the back and forward buttons from the WebView history after every finished
            // page.
            barLayout.setViewEnable(webView.canGoBack(), webView.canGoForward());
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            LogUtil.e("onReceivedError failingUrl = " + failingUrl);
            LogUtil.e("onReceivedError description = " + description);
            LogUtil.e("onReceivedError errorCode = " + errorCode);
            // The flag is set first, so later progress and page-finished callbacks stay on the
            // error path.
            isWebError = true;
            showErrorPage();
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run before the views are built, since it fills url, isHideNav,
        // isSupportNotchCompat and the permission texts used later.
        setOrientation(initData(getIntent()));
        // Bound to the looper onCreate runs on, so the timeout is handled on the thread where the
        // WebView may be used.
        mHandler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == MSG_WEB_TIME_OUT) {
                    String timeoutUrl = (String) msg.obj;
                    // Stops the stalled load before showing the error page, which also finishes
                    // the activity.
                    webView.stopLoading();
                    LogUtil.e("timeoutUrl = " + timeoutUrl);
                    showErrorPage();
                    isWebError = true;
                    timerTask = null;
                }
            }
        };
        setContentView(ResourceUtil.getLayoutId(this, "activity_bt_browser"));
        permissionHintDialog = new PermissionHintDialog(this);

        webViewFl = findViewById(ResourceUtil.getId(this, "bt_browser_wb_fl"));
        // One builder chain wires the chrome and view clients above, the base settings from
        // WebViewUtil, page-side close requests and JS actions into a single BridgeWebView.
        webView = new BridgeWebView.BridgeWebViewBuilder().activity(this).webChromeClient(webChromeClient).webViewClient(webViewClient).webSettings(new DefaultBridgeWebSettings() {

            @Override
            public BridgeWebSettings toSetting(WebView view) {
                WebViewUtil.setBaseWebSettings(BrowserActivity.this, view);
                return this;
            }

        }).targetListener(new SubTargetListener() {

            @Override
            public void pageCall(boolean disableRotate, String orientation) {

            }

            @Override
            public boolean interceptBack(String url, Map<String, Object> params) {
                return false;
            }

            @Override
            public void closeWebView() {
                LogUtil.p("closeWebView");
                onCloseWebView();
            }


        }).actionListener(new ActionListener() {
            @Override
            public void getAction(String target, String cb, Map<String, Object> params) {
                LogUtil.p("getAction method = " + target + ", cb = " + cb);
                // Of the four actions, only getAction answers the page: the listener's string
                // result goes back to the JS callback named cb. With no listener set, the page
                // gets no answer.
                if (getGetActionResultListener() != null) {
                    String result = getGetActionResultListener().getAction(target, cb, params);
                    webView.callBackJsByLoadUrl(cb, result);
                }
            }

            @Override
            public void goAction(String target, String cb, Map<String, Object> params) {
                LogUtil.p("goAction");
            }

            @Override
            public void callAction(String target, String cb, Map<String, Object> params) {
                LogUtil.p("callAction");
            }

            @Override
            public void postAction(String target, String cb, Map<String, Object> params) {
                LogUtil.p("postAction target = " + target + ", cb = " + cb);
                // A fileClick whose fileType is "video" selects the video filter; any other value,
                // or none, selects images.
                if ("fileClick".equals(target)) {
                    Object fileType = params.get("fileType");
                    if ("video".equals((String) fileType)) {
                        mFileType = FileType.VIDEO;
                    } else {
                        mFileType = FileType.IMG;
                    }
                }

            }
        }).build();
        webViewFl.addView(webView);
        WebViewUtil.setBaseWebView(webView);
        setUpNavBar();
        // The timer and loading dialog must exist before openWeb, which shows the dialog and whose
        // first page start schedules on mTimer.
        mTimer = new Timer();
        sdkDialog = new SDKDialog(this);
        if (isSupportNotchCompat) {
            NotchCompatUtil.immersiveDisplayCutout(getWindow());
        }
        openWeb();
    }

    private void setOrientation(BrowserBuilder builder) {
        // Starts from the launcher orientation, which a requested orientation in the builder
        // overrides. The result is applied only when it differs from the current one and the
        // window is neither translucent nor floating.
        int screenOrientation = ScreenUtil.getInstance().getLauncherScreenOrientation(this);
        if (builder.getRequestOrientation() != null) {
            screenOrientation = builder.getRequestOrientation();
        }
        if (screenOrientation != getRequestedOrientation() && !ScreenUtil.isTranslucentOrFloating(this)) {
            setRequestedOrientation(screenOrientation);
        }
    }

    private BrowserBuilder initData(Intent intent) {
        BrowserBuilder builder = intent.getParcelableExtra(INTENT_DATA_BUILDER);
        String permissionTipsStr = builder.getPermissionTips();
        String permissionDeniedTipsStr = builder.getPermissionDeniedTips();
        isHideNav = builder.isHideBar();
        isSupportNotchCompat = builder.isSupportNotchCompat();
        // Null or empty texts from the builder fall back to string resources looked up by name.
        this.permissionTips = TextUtils.isEmpty(permissionTipsStr) ? ResourceUtils.getStringByName(this, "bt_storage_request_permission_tips") : permissionTipsStr;
        this.permissionDeniedTips = TextUtils.isEmpty(permissionDeniedTipsStr) ? ResourceUtils.getStringByName(this, "bt_storage_permission_denied_dialog_text") : permissionDeniedTipsStr;
        url = builder.getUrl();
        return builder;
    }


    private void setUpNavBar() {
        barLayout = findViewById(ResourceUtil.getId(this, "layout_revision_webview_bar"));
        // Hiding the bar keeps barLayout non-null, so its listener setup and later updates still
        // run.
        if (isHideNav) {
            barLayout.setVisibility(View.GONE);
        }
        barLayout.setTitle("");
        barLayout.setListener(new V2WebViewTopBarLayout.ActionListener() {
            @Override
            public void onCloseClick() {
                onCloseWebView();
            }

            @Override
            public void onRefreshClick() {
                // Reloads the WebView's current URL, not the start URL, and does nothing when the
                // view reports none.
                String url = webView.getUrl();
                LogUtil.d("onRefreshClick url = " + url);
                if (!TextUtils.isEmpty(url)) {
                    webView.loadUrl(url);
                }
            }

            @Override
            public void onBackClick() {
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }

            @Override
            public void onForwardClick() {
                if (webView.canGoForward()) {
                    webView.goForward();
                }
            }
        });
    }


    private void onCloseWebView() {
        // Skips a second finish when close is requested while the activity is already finishing.
        if (isFinishing()) {
            return;
        }
        finishSelf();
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (null != webView) {
            webView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != webView) {
            webView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the loading dialog so it cannot outlive the window.
        dismissLoading();
        if (null != webView) {
            WebViewUtil.destroyWebView(webView, webViewFl);
        }
        // Ends the timer's thread and drops a pending timeout, so it never reaches the destroyed page.
        if (null != mTimer) {
            mTimer.cancel();
        }
        // Clears the shared static listener so it is not kept past this activity.
        setGetActionResultListener(null);
    }

    private void showWebPage() {
        // Posted to the main thread because it changes dialogs and view visibility.
        ThreadProxy.getInstance().runOnMainThread(() -> {
            dismissLoading();
            webView.setVisibility(View.VISIBLE);
        });
    }

    protected void showErrorPage() {
        // Every error path ends here: a toast is shown, the WebView is hidden and the activity
        // finishes.
        ThreadProxy.getInstance().runOnMainThread(() -> {
            dismissLoading();
            ToastUtil.showMessageForShort(getString(ResourceUtil.getStringId(this, "bt_browser_error")));
            webView.setVisibility(View.GONE);
            finishSelf();
        });
    }

    public void finishSelf() {
        finish();
    }


    public void showLoading() {
        if (sdkDialog != null && !sdkDialog.isShowing()) {
            sdkDialog.showDialog(getString(ResourceUtil.getStringId(this, "bt_loading_toast")));
        }
    }

    public void dismissLoading() {
        if (sdkDialog != null && sdkDialog.isShowing()) {
            sdkDialog.dismiss();
        }
    }

    @Deprecated
    public static Intent getUrlIntent(Context context, String url) {
        Intent browser = new Intent(context, BrowserActivity.class);
        browser.putExtra(BrowserActivity.INTENT_DATA_BUILDER, new BrowserBuilder(url));
        return browser;
    }

    private void openWeb() {
        showLoading();
        // The WebView stays hidden under the loading dialog until progress reaches 100 without an
        // error.
        webView.setVisibility(View.GONE);
        LogUtil.p("BrowserActivity load url = " + url);
        webView.loadUrl(url);
    }

    private void showImageChooser() {
        // If read-storage is already granted, the chooser opens at once. Otherwise the hint dialog
        // shows while the permission is requested, and onRequestPermissionsResult continues the
        // flow.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            startImageChooser();
        } else {
            permissionHintDialog.show(permissionTips);
            //检查存储权限
            PermissionHelperUtils.request(this, REQUEST_PERMISSION_CODE, "STORAGE");
        }
    }

    private void startImageChooser() {
        LogUtil.p("startImageChooser");
        Intent chooserIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
        // The file type's MIME type filters the chooser.
        chooserIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mFileType.mimeType);
        startActivityForResult(chooserIntent, REQUEST_CODE_FILE_CHOOSER);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The hint dialog is dismissed for any result, even before the empty-array check.
        if (permissionHintDialog != null) {
            permissionHintDialog.dismiss();
        }

        if (permissions == null || grantResults == null || permissions.length == 0 || grantResults.length == 0) {
            LogUtil.e("onRequestPermissionsResult error");
            return;
        }
        if (requestCode == REQUEST_PERMISSION_CODE) {
            boolean deniedPermissionExists = false;
            // A single denied entry is enough to treat the whole request as denied.
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    deniedPermissionExists = true;
                    break;
                }
            }

            if (deniedPermissionExists) {
                // Answers the page with null, so its file input is released before any dialog
                // appears.
                clearWebChoose();
                boolean isBan = false;

                // isBan becomes true when any requested permission has no rationale left to show.
                // When every rationale is still available, nothing more is shown and the page can
                // ask again.
                for (String permission : permissions) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                        isBan = true;
                        break;
                    }
                }

                if (isBan) {
                    //重复拒绝(有禁止再弹)，此时只能跳转到设置页开启
                    BtAlertDialog.showDialog(this, "提示", permissionDeniedTips,
                            null,
                            ResourceUtils.getStringByName(this, "base_browser_permission_dialog_btn_left_text"),
                            null,
                            ResourceUtils.getStringByName(this, "base_browser_permission_dialog_btn_right_text"),
                            (view) -> BtAlertDialog.hideDialog(),
                            null, (view) -> {
                                // The right button closes the dialog and opens this app's details
                                // settings; the left one only closes it.
                                BtAlertDialog.hideDialog();
                                PermissionUtils.launcherAppDetailsSettings(BrowserActivity.this, REQUEST_CODE_APP_DETAILS, getPackageName());
                            },
                            true,
                            true,
                            null);
                }
            } else {
                startImageChooser();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_FILE_CHOOSER) {

            // A missing Intent or a result code other than OK counts as no selection; for example,
            // RESULT_CANCELED with data still gives null.
            Uri result = data != null && resultCode == RESULT_OK ? data.getData() : null;

            if (result == null) {
                clearWebChoose();
            } else {
                // The chosen Uri goes back as a one-element array, and the callback is then
                // cleared so it is not used twice.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mFilePathCallback != null) {
                    LogUtil.p("onActivityResult result " + result);
                    mFilePathCallback.onReceiveValue(new Uri[]{result});
                    mFilePathCallback = null;
                }
            }
        }
    }


    public static GetActionResultListener getGetActionResultListener() {
        return getActionResultListener;
    }

    public static void setGetActionResultListener(GetActionResultListener getActionResultListener) {
        BrowserActivity.getActionResultListener = getActionResultListener;
    }

    private void clearWebChoose() {
        // Null tells the WebView that no file was picked; clearing the field afterwards makes
        // repeated calls do nothing.
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
            mFilePathCallback = null;
        }
    }
}
