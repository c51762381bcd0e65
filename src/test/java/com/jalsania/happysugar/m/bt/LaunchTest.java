/*
 * Drives the launcher PermissionHelperActivity through its first-run flow under Robolectric:
 * policy screen, permission explanation, system permission request, then GameActivity. Agreement
 * is remembered across launches, so the first test ends by launching again and expects the game to
 * start at once. The other tests check the OAID identifier listener's Object methods and the
 * disagree button, which must end the process.
 */
package com.jalsania.happysugar.m.bt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.LinearLayout;

import com.garvobex.onesdk.common.oaid.MsaOaidHelperProxy;
import com.garvobex.onesdk.frame.activity.PermissionHelperActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.security.Permission;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Launches with the MAIN/LAUNCHER intent, as the system would, and runs the activity through
     * setup to the resumed state.
     */
    private static PermissionHelperActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(PermissionHelperActivity.class, intent).setup().get();
    }

    private static View view(PermissionHelperActivity activity, String id) {
        // Looks views up by resource name, resolved in the activity's own package, so the test
        // needs no R import from the library.
        return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    /**
     * Passes only when the next started activity is GameActivity and the launcher is finishing, so
     * it hands off and leaves the back stack.
     */
    private static void assertStartsGame(PermissionHelperActivity activity) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no activity started", started);
        assertEquals("com.jalsania.happysugar.m.bt.GameActivity", started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void policyThenPermissionsThenGameAndNextLaunchGoesStraightOn() {
        PermissionHelperActivity activity = launch();
        View policy = view(activity, "bt_layout_policy");
        View permission = view(activity, "bt_layout_permission");
        assertEquals(View.VISIBLE, policy.getVisibility());
        assertEquals(View.GONE, permission.getVisibility());

        view(activity, "bt_btn_policy_agree").performClick();
        assertEquals(View.GONE, policy.getVisibility());
        assertEquals(View.VISIBLE, permission.getVisibility());
        // the manifest declares phone state, storage, camera and network
        assertEquals(4, ((LinearLayout) view(activity, "bt_ll_permission_list")).getChildCount());

        view(activity, "bt_btn_permission_confirm").performClick();
        // Reads the permissions the activity requested; only phone state and storage are checked,
        // so further entries do not fail the test.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).containsAll(Arrays.asList(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)));
        // the system's permission screen; the game starts once it answers, granted or not
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        // Every permission is answered as denied, to show that the game starts even then; request
        // code 900 is the code passed back here.
        int[] denied = new int[asked.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(900, asked, denied);
        assertStartsGame(activity);

        // agreed now: no policy screen, no permission request
        PermissionHelperActivity again = launch();
        // The first run stored the agreement, so the second launch shows no policy layout and goes
        // straight to the game.
        assertNull(view(again, "bt_layout_policy"));
        assertStartsGame(again);
    }

    @Test
    public void oaidListenerAnswersObjectMethods() {
        // the launch hands such a listener to the MSA SDK (1.0.x), which may log it or keep it in a set
        Object listener = MsaOaidHelperProxy.createIdentifierListener(Runnable.class, getClass().getClassLoader(), oaid -> { });
        // Each Object method is called on the proxy listener directly; each must answer without
        // throwing and must give consistent results.
        assertTrue(listener.equals(listener));
        assertFalse(listener.equals(new Object()));
        assertEquals(listener.hashCode(), listener.hashCode());
        assertNotNull(listener.toString());
    }

    @Test
    public void disagreeEndsTheApp() {
        PermissionHelperActivity activity = launch();
        // System.exit cannot be observed otherwise, so this SecurityManager turns checkExit into
        // an exception that carries the status; checkPermission is left empty so everything else
        // still runs.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            view(activity, "bt_btn_policy_disagree").performClick();
            fail("the app did not end");
        } catch (SecurityException e) {
            // Status 0 shows that a normal exit was requested.
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restored in finally so that later tests do not run with the exit trap in place.
            System.setSecurityManager(previous);
        }
        // After disagreeing, no activity is started, including the game.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
