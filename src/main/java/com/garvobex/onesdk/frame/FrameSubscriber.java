/*
 * Bus subscriber with two handlers. One stores the server clock offset in ZCTokenHelper; the other
 * passes the activity that asked for permissions to the logger and to the monitoring processor.
 */
package com.garvobex.onesdk.frame;

import com.garvobex.onesdk.event.TimeDiffEvent;
import com.garvobex.onesdk.event.launch.OnPermissionRequiredEvent;
import com.garvobex.onesdk.frame.logan.LoganHelper;
import com.garvobex.onesdk.frame.monitoring.AliCloudRumProcessor;
import com.garvobex.onesdk.oneplugin.bus.annotation.Subscribe;

/**
 * The frame's own bus subscriber.
 */
public class FrameSubscriber {

    /**
     * Keeps the server clock offset so zc token expiry is judged by server time.
     */
    @Subscribe(event = TimeDiffEvent.class)
    public void onTimeDiff(TimeDiffEvent event) {
        // Each event overwrites the previous offset, so only the latest value counts.
        ZCTokenHelper.INSTANCE.setTimeDiff(event.getDiff());
    }

    /**
     * The launch permissions were asked for: the log and the monitor may now take the device code.
     */
    @Subscribe(event = OnPermissionRequiredEvent.class)
    public void onPermissionRequired(OnPermissionRequiredEvent event) {
        // Logging is unlocked before monitoring, and both receive the same activity from the
        // event.
        LoganHelper.getInstance().setPrivacyChecked(event.getActivity());
        AliCloudRumProcessor.getInstance().onPermissionRequired(event.getActivity());
    }
}
