/*
 * Fills every UIConfig field in the constructor. Colours, the corner radius and the privacy link
 * come from the activity's resources right away, so the activity must be live and all those
 * resources must exist. Other strings and drawables are kept as names for later lookup.
 */
package com.garvobex.onesdk.yd.account.onekeylogin.config;

import android.app.Activity;

import com.garvobex.sdk.base.util.ResourceUtil;

/**
 * The login-dialog style of the carrier login page.
 */
public class UIConfigRevision extends UIConfig {

    public UIConfigRevision(Activity activity) {
        widthMulTablet = 0.5f;
        heightMulTablet = 0.8f;
        heightMulLandscape = 0.8f;
        widthMulLandscape = 1.2f;
        heightMulPortrait = 0.9f;
        pageBgPathPortrait = "bt_one_key_login_page_white_portrait_bg";
        pageBgPathLandscape = "bt_one_key_login_page_white_landscape_bg";
        // If the integer resource is missing, getIdentifier gives 0 and getInteger throws
        // Resources.NotFoundException. The int becomes a float radius.
        pageBgCornerRadius = activity.getResources().getInteger(activity.getResources()
                .getIdentifier("bt_one_key_login_page_radius", "integer", activity.getPackageName()));

        // Looked up once and shared by the phone number and the switch text.
        int textColor = activity.getColor(ResourceUtil.getColorId(activity, "bt_base_one_key_login_text"));
        phoneNumberTextSizeDp = 24;
        phoneNumberColor = textColor;
        phoneNumberOffsetY = -90;

        sloganTextSizeDp = 12;
        // The slogan and the privacy text share this fixed colour instead of a resource.
        sloganColor = 0xff898c8c;
        sloganOffsetYLandscape = -55;
        sloganOffsetYPortrait = -60;

        loginBtnHeight = 44;
        loginBtnTextSizeDp = 16;
        loginBtnTextColor = activity.getColor(ResourceUtil.getColorId(activity, "bt_base_button_text"));
        loginBtnBgDrawableName = "bt_shape_button_strong";
        loginBtnLeftRightMarginLandscape = 30;
        loginBtnLeftRightMarginPortrait = 24;
        loginBtnOffsetYLandscape = -20;
        loginBtnOffsetYPortrait = -20;
        loginBtnTextResStringName = "bt_one_key_login_login_btn";

        switchTextSizeDp = 14;
        switchColor = textColor;
        switchTextResStringName = "bt_one_key_login_switch";
        switchOffsetYLandscape = 40;
        switchOffsetYPortrait = 50;

        privacyTextSizeDpLandscape = 11;
        privacyTextSizeDpPortrait = 12;
        privacyOffsetYLandscape = 60;
        privacyOffsetYPortrait = 70;
        privacyCheckedImgPath = "bt_revision_protocol_selected";
        privacyUncheckImgPath = "bt_revision_protocol_unselect";
        privacyContentColor = 0xff898c8c;
        // The link colour reuses the login button's background colour resource.
        privacyUrlColor = activity.getColor(ResourceUtil.getColorId(activity, "bt_one_key_login_btn_bg"));
        privacyOneResStringName = "bt_one_key_login_privacy_one";
        // Resolved now, unlike the privacy strings around it, which stay as names.
        privacyPolicyUrl = activity.getString(ResourceUtil.getStringId(activity, "bt_policy_privacy_url"));
        privacyEndResStringName = "bt_one_key_login_privacy_end";
    }
}
