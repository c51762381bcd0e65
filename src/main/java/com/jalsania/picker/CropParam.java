/*
 * Holds four crop numbers immutably and makes them Parcelable so they can travel inside an Intent
 * or Bundle; the Parcel constructor and writeToParcel must agree on field order.
 */
package com.jalsania.picker;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Crop aspect ratio and output size handed to the system crop activity.
 */
public class CropParam implements Parcelable {
    private final int aspectX;
    private final int aspectY;
    private final int outputX;
    private final int outputY;

    public CropParam(int aspectX, int aspectY, int outputX, int outputY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        this.outputX = outputX;
        this.outputY = outputY;
    }

    protected CropParam(Parcel in) {
        // Java evaluates arguments left to right, so the four reads land in aspectX, aspectY,
        // outputX, outputY, the order writeToParcel writes them; reordering either side swaps
        // values without any error.
        this(in.readInt(), in.readInt(), in.readInt(), in.readInt());
    }

    public int getAspectX() {
        return aspectX;
    }

    public int getAspectY() {
        return aspectY;
    }

    public int getOutputX() {
        return outputX;
    }

    public int getOutputY() {
        return outputY;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(aspectX);
        dest.writeInt(aspectY);
        dest.writeInt(outputX);
        dest.writeInt(outputY);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Parcelable requires this public static CREATOR, which the framework uses to rebuild single
     * instances and arrays.
     */
    public static final Creator<CropParam> CREATOR = new Creator<CropParam>() {
        @Override
        public CropParam createFromParcel(Parcel in) {
            return new CropParam(in);
        }

        @Override
        public CropParam[] newArray(int size) {
            return new CropParam[size];
        }
    };

    @Override
    public String toString() {
        return "CropParam{aspectX=" + aspectX + ", aspectY=" + aspectY + ", outputX=" + outputX + ", outputY=" + outputY + '}';
    }
}
