package com.garvobex.onesdk.frame;

import com.garvobex.onesdk.event.TimeDiffEvent;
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
        ZCTokenHelper.INSTANCE.setTimeDiff(event.getDiff());
    }
}
