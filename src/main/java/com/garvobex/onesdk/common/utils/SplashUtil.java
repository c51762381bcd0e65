package com.garvobex.onesdk.common.utils;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the assets image "garvobex/transition.jpg" full screen over an activity's decor view. The
 * state is static, so only one overlay exists at a time, and it is tied to the activity that last
 * showed it.
 */
public class SplashUtil {

    private static Activity mCurrentActivity;

    private static LinearLayout mTransitionLayout;

    /**
     * 过渡动画持续时间
     */
    @Deprecated
    public static final int SPLASH_PER_TIME = 2500;

    /**
     * 开启登录过渡动画
     *
     * @param activity 需要启动动画的Activity
     */
    public static void showTransitionDialog(final Activity activity) {
        // -1 means no automatic close. The overlay stays until hideTransitionDialog is called.
        showTransitionDialog(activity, -1);
    }

    /**
     * 开启登录过渡动画
     *
     * @param activity         需要启动动画的Activity
     * @param delayMilliSecond 大于0时在该毫秒数后自动关闭
     */
    public static void showTransitionDialog(final Activity activity, final int delayMilliSecond) {
        // A null activity does not show anything. It closes any overlay that is already showing.
        if (activity == null) {
            hideTransitionDialog();
            return;
        }

        // A non-null layout means an overlay is already showing. The call is ignored, and its
        // delay does not replace the earlier one.
        if (null != mTransitionLayout) {
            return;
        }

        if (delayMilliSecond > 0) {
            LogUtil.d("Transition show for " + delayMilliSecond + "ms");
        } else {
            LogUtil.d("Transition show without delayMilliSecond");
        }

        // The views are built and attached on the UI thread. Any exception there removes whatever
        // was partly shown.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    show(activity, delayMilliSecond);
                } catch (Exception e) {
                    LogUtil.d("showTransitionDialog exception, " + e.getMessage());
                    hideTransitionDialog();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 显示过渡底图，读取失败时关闭。
     *
     * @param activity
     */
    private static void show(final Activity activity, final int delayMilliSecond) {
        // Another call's show ran after this call's check and the overlay is already up.
        if (null != mTransitionLayout) {
            return;
        }
        // Kept so hideTransitionDialog can post to this activity's UI thread and remove the layout
        // from its decor view.
        mCurrentActivity = activity;

        if (null == mTransitionLayout) {
            mTransitionLayout = new LinearLayout(activity);
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mTransitionLayout.addView(imageView, params);

        // 释放上一个bitmap
        BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();

        if (null != drawable && !drawable.getBitmap().isRecycled()) {
            drawable.getBitmap().recycle();
        }

        Bitmap bitmap = null;
        InputStream is = null;
        try {
            // 获取assets目录下的过渡底图文件流
            AssetManager assetManager = activity.getAssets();
            is = assetManager.open("garvobex/transition.jpg");
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            LogUtil.d("获取assets目录下的过渡底图文件抛异常，" + e.getMessage());
            e.printStackTrace();
        }

        // If the asset is missing or cannot be decoded, nothing is attached. The hide call clears
        // mTransitionLayout so a later show can try again.
        if (null == bitmap) {
            hideTransitionDialog();
            return;
        }
        // ImageView 填充到assets目录下的过渡底图
        imageView.setImageBitmap(bitmap);

        if (null != mTransitionLayout) {
            // A view can have only one parent. Detaching it first keeps addView from throwing.
            ViewGroup parent = (ViewGroup) mTransitionLayout.getParent();
            if (null != parent) {
                parent.removeView(mTransitionLayout);
            }
        }

        ((ViewGroup) activity.getWindow().getDecorView()).addView(mTransitionLayout);

        if (delayMilliSecond > 0) {
            // This Handler is bound to the main looper, because show runs on the UI thread. It hides
            // only this overlay, not one that a later show put up after an early hide.
            final LinearLayout layout = mTransitionLayout;
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (layout == mTransitionLayout) {
                        hideTransitionDialog();
                    }
                }
            }, delayMilliSecond);
        }
    }

    /**
     * 关闭登录过渡动画
     */
    public static void hideTransitionDialog() {
        // Nothing has been shown yet, so there is no activity to post to.
        if (null == mCurrentActivity) {
            return;
        }

        mCurrentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != mTransitionLayout) {
                    ((ViewGroup) mCurrentActivity.getWindow().getDecorView()).removeView(mTransitionLayout);
                    // Cleared so the next showTransitionDialog passes its already-showing check.
                    mTransitionLayout = null;
                }
                LogUtil.d("TransitionDialog hide.");
            }
        });
    }
}
