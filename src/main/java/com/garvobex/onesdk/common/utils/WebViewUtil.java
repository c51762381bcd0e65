/*
 * Applies shared WebView setup and teardown for SDK pages. initDebug and setBaseWebView both call
 * the static setWebContentsDebuggingEnabled, which applies to every WebView in the process, so
 * whichever runs last decides whether debugging is on. setBaseWebSettings enables JavaScript, DOM
 * storage and file and content access. The destroy helpers blank the page, drop history and cache,
 * and detach the view before destroying it.
 */
package com.garvobex.onesdk.common.utils;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Build;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewUtil {

    public static void initDebug(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 4.4及以上版本开启 app debug WebView 调试功能
            if ((0 != (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE))) {
                LogUtil.p("包体开启debug模式，WebView setWebContentsDebuggingEnabled = true");
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
    }

    public static void setBaseWebView(WebView webView) {
        // Transparent, so the views behind the page show through.
        webView.setBackgroundColor(Color.TRANSPARENT);
        // 隐藏竖直滚动条
        webView.setVerticalScrollBarEnabled(false);
        // 滚动条覆盖在内容之上
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // 非正式环境开启WebView调试
        WebView.setWebContentsDebuggingEnabled(!EnvUtil.getInstance().isEnvRelease());
    }

    public static void setBaseWebSettings(Activity activity, WebView webView) {
        WebSettings webSetting = webView.getSettings();
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSetting.setDomStorageEnabled(true);
        webSetting.setAllowContentAccess(true);
        webSetting.setAllowFileAccess(true);
        // 设置编码
        webSetting.setDefaultTextEncodingName("UTF-8");
        //设置WebView支持javascript脚本
        webSetting.setJavaScriptEnabled(true);
        //自动执行window.open
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        //关闭内置缩放
        webSetting.setBuiltInZoomControls(false);
        //不支持放大缩小
        webSetting.setSupportZoom(false);
        //不阻止网络图片加载
        webSetting.setBlockNetworkImage(false);
        //不使用宽视口
        webSetting.setUseWideViewPort(false);
        //不以概览模式加载页面
        webSetting.setLoadWithOverviewMode(false);
        //自动加载图片
        webSetting.setLoadsImagesAutomatically(true);
        // Lets audio and video start playing without a tap from the user.
        webSetting.setMediaPlaybackRequiresUserGesture(false);
        //兼容模式加载混合内容（允许图片、媒体等被动内容，不加载HTTP脚本）
        webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    public static void destroyWebView(WebView webView) {
        // Loading empty HTML first replaces the current page, so its scripts and media stop before
        // history and cache are cleared.
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        webView.clearHistory();
        webView.clearCache(true);
        webView.removeAllViews();
        // The view has to be removed from its parent before destroy is called, since a WebView
        // still attached to the hierarchy must not be destroyed.
        if (null != webView.getParent()) {
            ((ViewGroup) webView.getParent()).removeView(webView); //从父View中移除
        }
        webView.destroy();
        LogUtil.p("webView onDestroy");
    }

    public static void destroyWebView(WebView webView, ViewGroup parent) {
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        webView.clearHistory();
        webView.clearCache(true);
        webView.removeAllViews();
        // Removes every child of parent, not only this WebView, so callers should pass a container
        // that holds nothing else.
        parent.removeAllViews();
        webView.destroy();
        LogUtil.p("webView onDestroy");
    }
}
