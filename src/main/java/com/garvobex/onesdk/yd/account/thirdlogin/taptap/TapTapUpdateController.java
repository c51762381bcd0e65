/*
 * Wraps TapTap in-app update checks and opening the review page. Both calls do nothing until
 * TapTapHelper reports that it is initialized. A single shared instance keeps an optional
 * listener, which is told only when the user cancels an update.
 */
package com.garvobex.onesdk.yd.account.thirdlogin.taptap;

import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.frame.listener.TapTapListener;
import com.garvobex.sdk.base.util.ContextBaseUtil;
import com.taptap.sdk.review.TapTapReview;
import com.taptap.sdk.update.TapTapUpdate;
import com.taptap.sdk.update.TapTapUpdateCallback;

/**
 * TapTap 更新检测与引导评论
 */
public class TapTapUpdateController {

    private static volatile TapTapUpdateController instance = null;

    /**
     * Only onUpdateCancel is ever invoked on it; null means cancellation goes unreported.
     */
    private TapTapListener callback;

    private TapTapUpdateController() {
    }

    public static TapTapUpdateController getInstance() {
        if (instance == null) {
            synchronized (TapTapUpdateController.class) {
                if (instance == null) {
                    instance = new TapTapUpdateController();
                }
            }
        }
        return instance;
    }

    // 检测更新（使用 updateGame 接口）
    public void update() {
        // Returns silently without calling the callback when the TapTap SDK is not initialized.
        if (!TapTapHelper.INSTANCE.isInit()) {
            return;
        }
        LogUtil.p("TapUpdate update");
        // Runs against the current Activity from ContextBaseUtil, so it must be called while an
        // Activity is available.
        TapTapUpdate.updateGame(ContextBaseUtil.getInstance().getActivity(), new TapTapUpdateCallback() {
            @Override
            public void onCancel() {
                if (callback != null) {
                    // 取消升级
                    callback.onUpdateCancel();
                }
            }
        });
    }

    // 在 TapTap 中进行评论
    public void openReviewInTapTap(String appId) {
        if (!TapTapHelper.INSTANCE.isInit()) {
            return;
        }
        LogUtil.p("TapUpdate openReviewInTapTap appId = " + appId);
        // The appId parameter is only logged; openReview is called with no arguments.
        TapTapReview.openReview();
    }

    public void setCallback(TapTapListener callback) {
        this.callback = callback;
    }

}
