// Stand-in for the one-key (carrier gateway) login SDK: the look of its login page. The stand-in
// page uses the texts, the protocol and the checkbox state; the other settings are kept only. Not the real SDK.
package com.mobile.auth.gatewayauth;

import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

public class AuthUIConfig {
    String logBtnText = "本机号码一键登录";
    String switchAccText = "切换到其他方式";
    String privacyOneName;
    String privacyOneUrl;
    String privacyEnd = "";
    String vendorPrefix = "《";
    String vendorSuffix = "》";
    boolean privacyState;
    boolean switchAccHidden;
    final Map<String, Object> others = new HashMap<>();

    public static class Builder {
        private final AuthUIConfig c = new AuthUIConfig();

        private Builder keep(String key, Object value) {
            c.others.put(key, value);
            return this;
        }

        public Builder setLogBtnText(String v) { c.logBtnText = v; return this; }
        public Builder setSwitchAccText(String v) { c.switchAccText = v; return this; }
        public Builder setSwitchAccHidden(boolean v) { c.switchAccHidden = v; return this; }
        public Builder setAppPrivacyOne(String name, String url) { c.privacyOneName = name; c.privacyOneUrl = url; return this; }
        public Builder setPrivacyEnd(String v) { c.privacyEnd = v; return this; }
        public Builder setPrivacyState(boolean v) { c.privacyState = v; return this; }
        public Builder setVendorPrivacyPrefix(String v) { c.vendorPrefix = v; return this; }
        public Builder setVendorPrivacySuffix(String v) { c.vendorSuffix = v; return this; }
        public Builder setNavHidden(boolean v) { return keep("navHidden", v); }
        public Builder setNavReturnHidden(boolean v) { return keep("navReturnHidden", v); }
        public Builder setNumberSizeDp(int v) { return keep("numberSizeDp", v); }
        public Builder setNumberColor(int v) { return keep("numberColor", v); }
        public Builder setNumberLayoutGravity(int v) { return keep("numberLayoutGravity", v); }
        public Builder setNumFieldOffsetY(int v) { return keep("numFieldOffsetY", v); }
        public Builder setSloganTextSizeDp(int v) { return keep("sloganTextSizeDp", v); }
        public Builder setSloganTextColor(int v) { return keep("sloganTextColor", v); }
        public Builder setSloganOffsetY(int v) { return keep("sloganOffsetY", v); }
        public Builder setLogBtnHeight(int v) { return keep("logBtnHeight", v); }
        public Builder setLogBtnTextSizeDp(int v) { return keep("logBtnTextSizeDp", v); }
        public Builder setLogBtnWidth(int v) { return keep("logBtnWidth", v); }
        public Builder setLogBtnTextColor(int v) { return keep("logBtnTextColor", v); }
        public Builder setLogBtnBackgroundPath(String v) { return keep("logBtnBackgroundPath", v); }
        public Builder setLogBtnLayoutGravity(int v) { return keep("logBtnLayoutGravity", v); }
        public Builder setLogBtnMarginLeftAndRight(int v) { return keep("logBtnMarginLeftAndRight", v); }
        public Builder setLogBtnOffsetY(int v) { return keep("logBtnOffsetY", v); }
        public Builder setSwitchAccTextSizeDp(int v) { return keep("switchAccTextSizeDp", v); }
        public Builder setSwitchAccTextColor(int v) { return keep("switchAccTextColor", v); }
        public Builder setSwitchOffsetY_B(int v) { return keep("switchOffsetY_B", v); }
        public Builder setPrivacyTextSizeDp(int v) { return keep("privacyTextSizeDp", v); }
        public Builder setPrivacyOffsetY(int v) { return keep("privacyOffsetY", v); }
        public Builder setCheckboxHidden(boolean v) { return keep("checkboxHidden", v); }
        public Builder setCheckedImgPath(String v) { return keep("checkedImgPath", v); }
        public Builder setUncheckedImgPath(String v) { return keep("uncheckedImgPath", v); }
        public Builder setProtocolGravity(int v) { return keep("protocolGravity", v); }
        public Builder setAppPrivacyColor(int base, int link) { keep("appPrivacyBaseColor", base); return keep("appPrivacyLinkColor", link); }
        public Builder setPrivacyAlertIsNeedShow(boolean v) { return keep("privacyAlertIsNeedShow", v); }
        public Builder setPrivacyAlertIsNeedAutoLogin(boolean v) { return keep("privacyAlertIsNeedAutoLogin", v); }
        public Builder setPrivacyAlertWidth(int v) { return keep("privacyAlertWidth", v); }
        public Builder setPrivacyAlertHeight(int v) { return keep("privacyAlertHeight", v); }
        public Builder setPrivacyAlertCornerRadiusArray(int[] v) { return keep("privacyAlertCornerRadiusArray", v); }
        public Builder setPrivacyAlertAlignment(int v) { return keep("privacyAlertAlignment", v); }
        public Builder setPrivacyAlertContentAlignment(int v) { return keep("privacyAlertContentAlignment", v); }
        public Builder setPrivacyAlertContentColor(int v) { return keep("privacyAlertContentColor", v); }
        public Builder setPrivacyAlertBtnBackgroundImgDrawable(Drawable v) { return keep("privacyAlertBtnBackgroundImgDrawable", v); }
        public Builder setPrivacyAlertBtnTextColor(int v) { return keep("privacyAlertBtnTextColor", v); }
        public Builder setDialogBottom(boolean v) { return keep("dialogBottom", v); }
        public Builder setDialogWidth(int v) { return keep("dialogWidth", v); }
        public Builder setDialogHeight(int v) { return keep("dialogHeight", v); }
        public Builder setScreenOrientation(int v) { return keep("screenOrientation", v); }
        public Builder setPageBackgroundDrawable(Drawable v) { return keep("pageBackgroundDrawable", v); }
        public Builder setNavColor(int v) { return keep("navColor", v); }
        public Builder setStatusBarColor(int v) { return keep("statusBarColor", v); }

        public AuthUIConfig create() {
            return c;
        }
    }
}
