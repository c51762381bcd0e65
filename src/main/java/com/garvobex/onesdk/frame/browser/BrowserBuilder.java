/*
 * Parcelable options for the in-app browser, set through chained setters. The parcel constructor
 * must read fields in exactly the order writeToParcel writes them, so any new field has to be
 * added to both in step.
 */
package com.garvobex.onesdk.frame.browser;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What BrowserActivity shows and how; passed as its intent extra.
 */
public class BrowserBuilder implements Parcelable {
    private String url;
    private boolean hideBar;
    private boolean supportNotchCompat;
    private String permissionTips;
    private String permissionDeniedTips;
    /**
     * null keeps the launcher's orientation.
     */
    private Integer requestOrientation;

    /**
     * Only the URL is required; both flags default to false and the other fields to null.
     */
    public BrowserBuilder(String url) {
        this.url = url;
    }

    protected BrowserBuilder(Parcel in) {
        url = in.readString();
        // Booleans travel as single bytes, and any non-zero byte reads back as true.
        hideBar = in.readByte() != 0;
        supportNotchCompat = in.readByte() != 0;
        permissionTips = in.readString();
        permissionDeniedTips = in.readString();
        // readValue and writeValue keep null distinct from every orientation number, which a plain
        // int field could not.
        requestOrientation = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeByte((byte) (hideBar ? 1 : 0));
        dest.writeByte((byte) (supportNotchCompat ? 1 : 0));
        dest.writeString(permissionTips);
        dest.writeString(permissionDeniedTips);
        dest.writeValue(requestOrientation);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Required by Parcelable; the platform looks it up by this exact static name to rebuild
     * instances.
     */
    public static final Creator<BrowserBuilder> CREATOR = new Creator<BrowserBuilder>() {
        @Override
        public BrowserBuilder createFromParcel(Parcel in) {
            return new BrowserBuilder(in);
        }

        @Override
        public BrowserBuilder[] newArray(int size) {
            return new BrowserBuilder[size];
        }
    };

    public String getUrl() {
        return url;
    }

    /**
     * Setters return this so options can chain, for example new
     * BrowserBuilder(url).setHideBar(true).setRequestOrientation(null).
     */
    public BrowserBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public boolean isHideBar() {
        return hideBar;
    }

    public BrowserBuilder setHideBar(boolean hideBar) {
        this.hideBar = hideBar;
        return this;
    }

    public boolean isSupportNotchCompat() {
        return supportNotchCompat;
    }

    public BrowserBuilder setSupportNotchCompat(boolean supportNotchCompat) {
        this.supportNotchCompat = supportNotchCompat;
        return this;
    }

    public String getPermissionTips() {
        return permissionTips;
    }

    public BrowserBuilder setPermissionTips(String permissionTips) {
        this.permissionTips = permissionTips;
        return this;
    }

    public String getPermissionDeniedTips() {
        return permissionDeniedTips;
    }

    public BrowserBuilder setPermissionDeniedTips(String permissionDeniedTips) {
        this.permissionDeniedTips = permissionDeniedTips;
        return this;
    }

    public Integer getRequestOrientation() {
        return requestOrientation;
    }

    public BrowserBuilder setRequestOrientation(Integer requestOrientation) {
        this.requestOrientation = requestOrientation;
        return this;
    }
}
