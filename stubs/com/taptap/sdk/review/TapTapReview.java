// Stand-in for the TapTap SDK's review page: it opens the game's page in the TapTap client when
// one is installed. Not the real SDK.
package com.taptap.sdk.review;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.taptap.sdk.core.TapTapSdk;

public class TapTapReview {
    public static void openReview() {
        Context context = TapTapSdk.getContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("taptap://taptap.com/review?client_id=" + TapTapSdk.getOptions().clientId));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            Log.i("TapTapReview", "TapTap client not installed");
        }
    }
}
