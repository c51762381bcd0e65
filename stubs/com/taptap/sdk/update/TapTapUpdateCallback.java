// Stand-in for the TapTap SDK's update callback. Not the real SDK.
package com.taptap.sdk.update;

public interface TapTapUpdateCallback {
    void onCancel();
}
