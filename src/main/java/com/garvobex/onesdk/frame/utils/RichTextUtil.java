/*
 * Turns the HTML held in RichTextData into a SpannableStringBuilder, so callers always get a
 * mutable, non-null result they can set on a TextView or change further.
 */
package com.garvobex.onesdk.frame.utils;

import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.garvobex.onesdk.frame.eneity.sdk.RichTextData;

public class RichTextUtil {

    /**
     * Builds styled text from the HTML of data: span tags give colours, a tags clickable links.
     * Null or empty text gives an empty builder.
     */
    public static SpannableStringBuilder genRichTextWithSpanTag(RichTextData data) {
        if (data == null || TextUtils.isEmpty(data.htmlText)) {
            return new SpannableStringBuilder();
        }
        // From API 24 the flags overload is used, because the one-argument call below is
        // deprecated there; FROM_HTML_MODE_LEGACY keeps the same output as that older call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return new SpannableStringBuilder(Html.fromHtml(data.htmlText, Html.FROM_HTML_MODE_LEGACY));
        }
        return new SpannableStringBuilder(Html.fromHtml(data.htmlText));
    }
}
