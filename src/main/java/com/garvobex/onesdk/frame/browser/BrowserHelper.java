/*
 * Builds the intent that opens BrowserActivity on a URL, with a new BrowserBuilder for that URL
 * attached as an extra the activity reads back.
 */
package com.garvobex.onesdk.frame.browser;

import android.app.Activity;
import android.content.Intent;

import com.garvobex.onesdk.frame.activity.BrowserActivity;

public class BrowserHelper {

    /**
     * An intent for BrowserActivity showing url with the default builder.
     */
    public static Intent getUrlIntent(Activity activity, String url) {
        Intent intent = new Intent(activity, BrowserActivity.class);
        // putExtra accepts the builder only as a Parcelable or Serializable, so BrowserBuilder has
        // to stay one of those.
        intent.putExtra(BrowserActivity.INTENT_DATA_BUILDER, new BrowserBuilder(url));
        return intent;
    }
}
