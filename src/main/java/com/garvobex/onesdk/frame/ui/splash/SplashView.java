/*
 * Shows splash images over an activity: a full-screen white layout holding a center-cropped
 * ImageView is added to the decor view, and images listed by AssetsUtil are sorted by numeric
 * suffix, loaded from the garvobex asset folder and shown 2500 ms each. Control runs from showView
 * into handleSplashShow, which reschedules itself through Handler delays until the list is used
 * up, then into dismissView, which removes the overlay, records an end event and calls the dismiss
 * listener. Manifest meta-data can make later images fade in from the previous one. The one shared
 * instance keeps index, file list, activity and views between these calls.
 */
package com.garvobex.onesdk.frame.ui.splash;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garvobex.onesdk.common.utils.AssetsUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.common.utils.ManifestUtil;
import com.garvobex.onesdk.track.SaTrackManager;
import com.garvobex.onesdk.track.constants.EventId;
import com.garvobex.sdk.base.util.AssetsBaseUtil;
import com.garvobex.sdk.base.util.ScreenUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 闪屏页，SDK内部展示
 *
 * 保存在assets目录下，名字标准：
 *    assets/garvobex/garvobex_splash_1.png
 *    assets/garvobex/garvobex_splash_2.png
 *
 * 举例：/assets/btgame下有如下4个文件，依次显示单张每张2.5秒
 * garvobex_splash_1.png
 * garvobex_splash_2.png
 * garvobex_splash_3.png
 * garvobex_splash_4.png
 */
public class SplashView {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built object.
     */
    private static volatile SplashView instance;

    private SplashView() {
    }

    public static SplashView getInstance() {
        if (instance == null) {
            synchronized (SplashView.class) {
                if (instance == null) {
                    instance = new SplashView();
                }
            }
        }
        return instance;
    }

    /**
     * True from the start of a run that found files until dismissView; it stays false when no
     * splash file is found.
     */
    private boolean isShowing;

    public boolean isShowing() {
        return isShowing;
    }

    private Activity activity;
    // 展示图片的View
    private ImageView splashImageView;
    private LinearLayout splashLayout;
    /**
     * Start time of a run in milliseconds, or 0 when no image was found, which dismissView uses to
     * pick its log message.
     */
    private long totalTime;

    /**
     * 显示闪屏
     */
    public void showView(Activity activity, SplashDismissListener listener) {
        // 如果当前页面已显示,则不再处理
        if (isShowing) {
            // A second call during a run is ignored, and its activity and listener are dropped.
            return;
        }

        this.activity = activity;
        dismissListener = listener;
        totalTime = 0;

        // 初始化视图对象
        initView();

        // 查找assets目录下可用的闪屏
        splashFileList = getSortedSplashList();
        // With no files, the overlay just built is removed at once and the listener still gets
        // onDismiss.
        if (splashFileList == null || splashFileList.size() <= 0) {
            //assets/garvobex/目录下文根本没有，直接就关掉了
            dismissView();
        } else {
            index = 0;
            // 目前确实开始执行了
            isShowing = true;
            totalTime = System.currentTimeMillis();

            //隐藏导航栏
            ScreenUtil.getInstance().hideNavigationBar(activity.getWindow());

            //埋点
            SaTrackManager.getInstance().saTrackEvent(EventId.SDK_SPLASH_START, true);

            LogUtil.p("【闪屏】开始，共" + splashFileList.size() + "张图片，" + splashFileList);
            // Starts the chain at index 0; every later image is driven by Handler callbacks.
            handleSplashShow();
        }
    }

    private void initView() {
        // 经请求，默认显示差距，不够的留白
        splashImageView = new ImageView(activity);
        splashImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        splashLayout = new LinearLayout(activity);
        splashLayout.setBackgroundColor(Color.WHITE);
        splashLayout.addView(splashImageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        if (splashLayout != null) {
            ViewGroup parent = (ViewGroup) splashLayout.getParent();
            if (parent != null) {
                parent.removeView(splashLayout);
            }
        }
        ((ViewGroup) activity.getWindow().getDecorView()).addView(splashLayout);
    }

    /**
     * Returns null rather than an empty list when nothing is found; showView checks for both.
     */
    private List<String> getSortedSplashList() {
        List<String> list = AssetsUtil.getSplashFile(activity);
        if (list == null || list.size() == 0) {
            LogUtil.p("assets/garvobex/目录下文件为空");
            return null;
        }

        // Files are ordered by the number between the last "_" and the last ".". For example,
        // garvobex_splash_10.png sorts after garvobex_splash_2.png, not between 1 and 2 as plain
        // string order would.
        Collections.sort(list, new SplashComparator());
        return list;
    }

    static class SplashComparator implements Comparator<String> {
        @Override
        public int compare(String name1, String name2) {
            // 11111_1.png
            String suffix1 = name1.substring(name1.lastIndexOf("_") + 1, name1.lastIndexOf("."));
            String suffix2 = name2.substring(name2.lastIndexOf("_") + 1, name2.lastIndexOf("."));

            try {
                // Parsing ignores leading zeros, so garvobex_splash_02.png and
                // garvobex_splash_2.png compare as equal.
                int number1 = Integer.parseInt(suffix1);
                int number2 = Integer.parseInt(suffix2);
                return Integer.compare(number1, number2);
            } catch (Exception e) {
                e.printStackTrace();
                // A name whose suffix is not an integer compares as the greater one, two such names
                // as equal.
                return Boolean.compare(!suffix1.matches("[+-]?\\d{1,9}"), !suffix2.matches("[+-]?\\d{1,9}"));
            }
        }
    }

    private int index;
    private List<String> splashFileList;

    /**
     * Timeline for three images with a 400 ms transition: image 0 appears at 0 ms, image 1 is
     * decoded at 2500 and set at 2900, image 2 is set at 5800, and dismissView runs at 8300;
     * without transitions the steps are 0, 2500, 5000 and 7500.
     */
    private void handleSplashShow() {
        // 显示下一张图片，如果都显示完毕，就关闭掉界面并关闭
        if (index < splashFileList.size()) {

            // 回收之前用过的图片
            recycleBitmap();

            // 获取当前要展示的图片
            Bitmap targetBitmap = getBitmapOfIndex(index);
            // An unreadable image is skipped without waiting by recursing at once; if all
            // remaining ones fail, the recursion reaches dismissView.
            if (targetBitmap == null) {
                //不显示，直接加载下一张
                index++;
                handleSplashShow();
                return;
            }

            //过渡动画展示(若动画未执行，则返回0)
            int delay = handleSplashTransitionShow(targetBitmap);

            //配置展示内容
            new Handler().postDelayed(() -> {

                LogUtil.p("【闪屏】显示图片" + splashFileList.get(index) + " " + "2500" + "ms");
                splashImageView.setImageBitmap(targetBitmap);

                // index moves on only after the image is set, so during the transition delay the
                // index still points at the image being brought in, and index - 1 at the one
                // before it.
                index++;

                //延时一定时间执行下一次展示
                new Handler().postDelayed(this::handleSplashShow, 2500);
            }, delay);
        } else {
            // 展示完毕，销毁掉
            dismissView();
        }
    }

    /**
     * 展示图片过渡效果
     * @param targetBitmap 目标图片
     * @return 过渡效果时长，未执行过渡效果时返回0
     */
    private int handleSplashTransitionShow(Bitmap targetBitmap) {

        int delay = 0;

        //第一张立即显示
        if (index == 0) {
            return delay;
        }

        //配置中是否打开了过度效果，没开就直接设置
        if (!ManifestUtil.getBooleanMetaData(activity, "btSplashTransitionEnable", false)) {
            return delay;
        }

        //持续时间不配，默认
        int duration = ManifestUtil.getIntMetaData(activity, "btSplashTransitionDuration");
        if (duration <= 0) {
            duration = 400;
        }

        if (showTransitionDrawable(targetBitmap, duration)) {
            // Only a transition that really started delays the switch; if the previous image
            // cannot be decoded, the target appears with no delay.
            delay = duration;
        }

        return delay;
    }

    /**
     * 回收之间用过的图片
     */
    private void recycleBitmap() {
        // Here the view holds the bitmap set by setImageBitmap in the previous step, not a
        // transition drawable, or nothing before the first image.
        BitmapDrawable drawable = (BitmapDrawable) splashImageView.getDrawable();
        if (drawable != null && !drawable.getBitmap().isRecycled()) {
            // The view lets go of the bitmap first, so it never draws it recycled.
            splashImageView.setImageDrawable(null);
            drawable.getBitmap().recycle();
        }
    }

    private Bitmap getBitmapOfIndex(int index) {
        if (index < 0) {
            LogUtil.e("列表下标数据处理错误，index=" + index);
            return null;
        }

        Bitmap bitmap = null;
        // List entries are relative to the garvobex asset folder, for example
        // garvobex/garvobex_splash_1.png.
        String path = "garvobex" + "/" + splashFileList.get(index);
        InputStream is = AssetsBaseUtil.getFile(activity, path);
        if (is != null) {
            // decodeStream returns null for data it cannot decode, which callers treat like a
            // missing file; a failed close is only printed.
            bitmap = BitmapFactory.decodeStream(is);
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return bitmap;
    }

    private boolean showTransitionDrawable(Bitmap targetBitmap, int duration) {

        // The previous image was already recycled by recycleBitmap, so it is decoded again from
        // its asset to serve as the start layer of the fade.
        Bitmap previousBitmap = getBitmapOfIndex(index - 1);
        if (previousBitmap == null) {
            return false;
        }

        Resources res = activity.getResources();
        Drawable[] drawables = new Drawable[2];
        drawables[0] = new BitmapDrawable(res, previousBitmap);
        drawables[1] = new BitmapDrawable(res, targetBitmap);

        TransitionDrawable drawable = new TransitionDrawable(drawables);
        splashImageView.setImageDrawable(drawable);
        // The fade runs from layer 0 to layer 1 over duration ms; handleSplashShow then replaces
        // this drawable with the plain target bitmap.
        drawable.startTransition(duration);

        LogUtil.p("【闪屏】显示过渡效果 " + duration + "ms");
        return true;
    }

    /**
     * 销毁界面
     */
    private void dismissView() {
        // Math.abs keeps the logged duration non-negative even if the system clock moved backwards
        // during the run.
        LogUtil.p("【闪屏】结束，" + (totalTime == 0 ? "/assets/garvobex/下没有检索到闪屏文件" : "共显示" + Math.abs(System.currentTimeMillis() - totalTime) + "ms"));
        isShowing = false;

        //埋点
        SaTrackManager.getInstance().saTrackEvent(EventId.SDK_SPLASH_END, true);

        //释放数据
        if (splashImageView != null) {
            // Views are released and nulled so the next showView builds fresh ones; the overlay is
            // removed from the decor view of the activity this run used.
            recycleBitmap();
            splashImageView.setVisibility(View.GONE);
            splashImageView = null;
        }
        if (splashLayout != null) {
            ViewGroup parent = (ViewGroup) activity.getWindow().getDecorView();
            parent.removeView(splashLayout);
            splashLayout = null;
        }

        if (dismissListener != null) {
            // The listener runs last, after isShowing is cleared and the overlay is gone, so a
            // call to showView from it is not ignored.
            dismissListener.onDismiss();
        }
    }

    private SplashDismissListener dismissListener;

    /**
     * Raised by dismissView, both after the last image and when no splash image exists.
     */
    public interface SplashDismissListener {
        void onDismiss();
    }
}
