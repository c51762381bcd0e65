/*
 * Checks that the R ids for two resources from other packages resolve, in the app's resources, to
 * entries with the expected names, so a wrong id number shows up as a name mismatch.
 */
package com.jalsania.happysugar.m.bt;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void handWrittenIdsNameTheirResources() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("bt_policy_protocol", context.getResources().getResourceEntryName(com.garvobex.onesdk.ui.happysugar.R.string.bt_policy_protocol));
        assertEquals("releaseHostMap", context.getResources().getResourceEntryName(com.garvobex.onesdk.domain.happysugar.R.array.releaseHostMap));
    }
}
