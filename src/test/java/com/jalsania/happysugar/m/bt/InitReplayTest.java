/*
 * Checks that an init result the SDK produced before the game called InitSDK is not lost. The test
 * waits for GameActivity to record a status, then registers a recording listener and expects
 * exactly one onInit call that carries the stored code and description.
 */
package com.jalsania.happysugar.m.bt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garvobex.onesdk.frame.listener.OnSDKListener;
import com.garvobex.onesdk.frame.ui.splash.SplashView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InitReplayTest {

    @Test
    public void initResultBeforeInitSdkIsReplayedToTheGamesListener() throws Exception {
        Support.startServer();
        // The static instance field is cleared by reflection so that a splash left over from an
        // earlier test cannot interfere with this activity's init.
        Field splash = SplashView.class.getDeclaredField("instance"); // an earlier test's splash may still be up
        splash.setAccessible(true);
        splash.set(null, null);
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // DEFAULT_CODE means no result yet; each round advances the main looper by 50 ms and
        // sleeps 20 ms of real time for background work, giving up after about 200 rounds.
        for (int i = 0; game._initStatusCode == game.DEFAULT_CODE; i++) {
            if (i > 200) {
                fail("no init result");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }

        List<Object> calls = new ArrayList<>();
        // A dynamic proxy records each method name followed by its arguments, so the list shows
        // both which callback ran and what it received.
        OnSDKListener unity = (OnSDKListener) Proxy.newProxyInstance(OnSDKListener.class.getClassLoader(),
                new Class<?>[]{OnSDKListener.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    calls.addAll(Arrays.asList(args));
                    return null;
                });
        game.InitSDK(unity, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The expected list holds exactly one callback, so a second call or any other method would
        // fail the comparison.
        assertEquals(Arrays.asList("onInit", game._initStatusCode, game._initDesc), calls);
    }
}
