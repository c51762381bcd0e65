/*
 * Plain holder with public fields and no defaults beyond the zeros and nulls Java gives. A
 * subclass such as UIConfigRevision fills it in. Offsets may be negative; UIConfigRevision uses
 * -90 for the phone number.
 */
package com.garvobex.onesdk.yd.account.onekeylogin.config;

/**
 * Look of the carrier login page. Sizes and offsets are in dp; names are resource names.
 */
public class UIConfig {
    /**
     * Multipliers with no unit, unlike the dp sizes below.
     */
    public float widthMulTablet;
    public float heightMulTablet;
    public float heightMulLandscape;
    public float widthMulLandscape;
    public float heightMulPortrait;
    public String pageBgPathPortrait;
    public String pageBgPathLandscape;
    public float pageBgCornerRadius;

    public int phoneNumberTextSizeDp;
    /**
     * Colours are ARGB ints, either written out or resolved from colour resources.
     */
    public int phoneNumberColor;
    public int phoneNumberOffsetY;

    public int sloganTextSizeDp;
    public int sloganColor;
    public int sloganOffsetYLandscape;
    public int sloganOffsetYPortrait;

    public int loginBtnHeight;
    public int loginBtnTextSizeDp;
    public int loginBtnTextColor;
    public String loginBtnBgDrawableName;
    public int loginBtnLeftRightMarginLandscape;
    public int loginBtnLeftRightMarginPortrait;
    public int loginBtnOffsetYLandscape;
    public int loginBtnOffsetYPortrait;
    /**
     * Fields ending in ResStringName hold resource names to be resolved later, not the text
     * itself.
     */
    public String loginBtnTextResStringName;

    public int switchTextSizeDp;
    public int switchColor;
    public String switchTextResStringName;
    public int switchOffsetYLandscape;
    public int switchOffsetYPortrait;

    public int privacyTextSizeDpLandscape;
    public int privacyTextSizeDpPortrait;
    public int privacyOffsetYLandscape;
    public int privacyOffsetYPortrait;
    public String privacyCheckedImgPath;
    public String privacyUncheckImgPath;
    public int privacyContentColor;
    public int privacyUrlColor;
    public String privacyOneResStringName;
    /**
     * Holds the resolved link text itself, not a resource name.
     */
    public String privacyPolicyUrl;
    public String privacyEndResStringName;
}
