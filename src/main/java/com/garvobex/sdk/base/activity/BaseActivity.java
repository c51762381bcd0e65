/*
 * Base activity that adjusts the orientation of translucent or floating windows before the window
 * is set up, then finishes itself when it is a duplicate launcher start.
 */
package com.garvobex.sdk.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garvobex.sdk.base.util.ScreenUtil;

/**
 * Base of the SDK's activities. A launcher activity started again on top of its running task (the
 * launcher re-delivering MAIN/LAUNCHER) finishes at once and sets requiredFinish, so subclasses
 * stop their onCreate. On Android 8.0 a translucent or floating activity drops its fixed
 * orientation first, which that version refuses for such windows.
 */
public class BaseActivity extends Activity {
    protected boolean requiredFinish = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must stay ahead of super.onCreate, which is where the orientation of such windows is
        // checked.
        if (ScreenUtil.isTranslucentOrFloating(this)) {
            ScreenUtil.fixOrientation(this);
        }
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // An activity that is the task root is the real start and keeps running; only a copy
        // stacked above an existing task is finished.
        if (!isTaskRoot() && intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                && Intent.ACTION_MAIN.equals(intent.getAction())) {
            requiredFinish = true;
            finish();
        }
    }
}
