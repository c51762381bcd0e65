/*
 * Tests the push wrapper's alias, tag, client id and notification calls, both through
 * JiguangPushWrap's JSON-string entries and through GameActivity's game-facing methods. Each call
 * answers under a key, and Support.answer returns that answer as a JsonObject. setUp builds a
 * UnityPlayerActivity, initialises the wrapper with an empty config and idles the looper so setup
 * finishes before the first call. Alias and tag state carries over between calls within a test, so
 * the order of calls decides the expected answers.
 */
package com.jalsania.happysugar.m.bt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import com.garvobex.sdk.push.jiguang.JiguangPushWrap;
import com.google.gson.JsonObject;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        JiguangPushWrap.init("{}");
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void wrapAnswersAliasAndTagCalls() {
        // Bind, then read back: getAlias answers the alias just bound.
        assertEquals(0, Support.answer("key_sdk_set_alias", () -> JiguangPushWrap.bindAlias("{\"alias\":\"player_1\"}")).get("statusCode").getAsInt());
        assertEquals("player_1", Support.answer("key_sdk_get_alias", () -> JiguangPushWrap.getAlias("{}")).get("alias").getAsString());
        assertEquals(0, Support.answer("key_sdk_add_tag", () -> JiguangPushWrap.setTag("{\"tag\":\"vip\"}")).get("statusCode").getAsInt());
        // bound answers isBind "0"
        assertEquals("0", Support.answer("key_sdk_check_tag_bind", () -> JiguangPushWrap.checkTagBindState("{\"tag\":\"vip\"}")).get("isBind").getAsString());
        // tags arrives as a JSON array encoded inside a string.
        assertEquals("[\"vip\"]", Support.answer("key_sdk_get_all_tag", () -> JiguangPushWrap.getAllTag("{}")).get("tags").getAsString());
        assertEquals(0, Support.answer("key_sdk_delete_tag", () -> JiguangPushWrap.deleteTag("{\"tag\":\"vip\"}")).get("statusCode").getAsInt());
        // After deleteTag, the same check answers isBind "1".
        assertEquals("1", Support.answer("key_sdk_check_tag_bind", () -> JiguangPushWrap.checkTagBindState("{\"tag\":\"vip\"}")).get("isBind").getAsString());
        assertEquals(0, Support.answer("key_sdk_clean_tag", () -> JiguangPushWrap.cleanTag("{}")).get("statusCode").getAsInt());
        assertEquals(0, Support.answer("key_sdk_delete_alias", () -> JiguangPushWrap.unBindAlias("{}")).get("statusCode").getAsInt());
        // After unBindAlias, the answer has no alias field at all rather than an empty one.
        assertFalse(Support.answer("key_sdk_get_alias", () -> JiguangPushWrap.getAlias("{}")).has("alias"));
    }

    @Test
    public void wrapAnswersClientIdTokenAndNotifications() {
        String clientId = Support.answer("key_sdk_get_client_id", () -> JiguangPushWrap.getClientId("{}")).get("clientId").getAsString();
        assertFalse(clientId.isEmpty());
        // The token is expected to equal the client id.
        assertEquals(clientId, JiguangPushWrap.getToken("{}"));
        assertTrue(JiguangPushWrap.isNotificationEnabled("{}"));
        JiguangPushWrap.goToNotificationSetting("{}");
        // Opening notification settings starts the system screen with
        // ACTION_APP_NOTIFICATION_SETTINGS from the current activity.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void gameActivityPushCallsAnswerTheGame() throws Exception {
        Support.startServer();
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // The GameActivity methods take a leading int and answer under the same keys as the
        // wrapper calls.
        assertEquals(0, Support.answer("key_sdk_set_alias", () -> game.BindAlias(1, "player_2")).get("statusCode").getAsInt());
        assertEquals(0, Support.answer("key_sdk_add_tag", () -> game.SetTags(4, new String[]{"vip", "cn"})).get("statusCode").getAsInt());
        assertEquals(0, Support.answer("key_sdk_add_tag", () -> game.SetTag(4, "s1")).get("statusCode").getAsInt());
        assertEquals(0, Support.answer("key_sdk_delete_tag", () -> game.UnSetTag(5, "cn")).get("statusCode").getAsInt());
        // Reads the tags back through the wrapper to confirm that the game calls changed the
        // shared state: vip and s1 added, cn removed.
        String tags = Support.answer("key_sdk_get_all_tag", () -> JiguangPushWrap.getAllTag("{}")).get("tags").getAsString();
        assertTrue(tags.contains("vip") && tags.contains("s1") && !tags.contains("cn"));
        assertEquals(0, Support.answer("key_sdk_delete_alias", () -> game.UnBindAlias(2)).get("statusCode").getAsInt());

        assertTrue(game.IsNotificationEnable());
        assertFalse(game.GetClientId().isEmpty());
        assertEquals(game.GetClientId(), game.GetTokenId());
        NotificationManager nm = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification is posted directly so that ClearNotification has something to remove.
        nm.notify(7, new Notification.Builder(game, "push").setContentTitle("news").build());
        game.ClearNotification();
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void invalidAliasAndMissingTagAreRefused() {
        JsonObject alias = Support.answer("key_sdk_set_alias", () -> JiguangPushWrap.bindAlias("{\"alias\":\"bad alias\"}"));
        // 6003 answers an alias containing a space; 6005 answers a setTag request that has no tag.
        assertEquals(6003, alias.get("statusCode").getAsInt());
        assertEquals(6005, Support.answer("key_sdk_add_tag", () -> JiguangPushWrap.setTag("{}")).get("statusCode").getAsInt());
    }
}
