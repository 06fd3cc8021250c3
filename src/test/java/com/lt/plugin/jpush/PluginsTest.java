/*
 * Robolectric tests that drive the push plug-in and the device-info plug-in the way the host does,
 * collecting every callback answer in one ordered list. Requests and broadcasts finish on the main
 * looper. Each test therefore calls idle, or send, which idles, before asserting on what the
 * callback recorded.
 */
package com.lt.plugin.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.lt.plugin.ActivityBase;
import com.lt.plugin.PluginBridge;
import com.lt.plugin.PluginCallback;
import com.lt.plugin.uapp.UApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The plug-ins as the host calls them: push requests (job 13), push broadcasts (job 14), device info (job 15). */
@RunWith(RobolectricTestRunner.class)
public class PluginsTest {

    private final ActivityBase activity = Robolectric.buildActivity(ActivityBase.class).setup().get();
    private final List<Object> got = new ArrayList<>();
    /**
     * Successful answers are recorded by value and failures as the string "error", so each test
     * compares a single ordered list.
     */
    private final PluginCallback callback = (code, value) -> got.add(code == 0 ? value : "error");
    private final PPush push = new PPush();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aliasAndTagRequestsAnswerTheirCallbacks() throws Exception {
        push.initPush(activity);
        push.setAlias(new JSONObject("{alias:'ann'}"), activity, callback);
        push.addTags(new JSONObject("{tags:['a','b']}"), activity, callback);
        push.getAllTags(new JSONObject(), activity, callback);
        // An empty tag list leaves the pending count unchanged. The final list also shows that it
        // produces no answer at all.
        int pending = PPush.pendingCallbacks.size();
        push.setTags(new JSONObject("{tags:[]}"), activity, callback);
        assertEquals(pending, PPush.pendingCallbacks.size());
        idle();
        HashSet<String> tags = new HashSet<>(Arrays.asList("a", "b"));
        // After idling, answers arrive in request order: the alias, then the tag set from addTags,
        // then the same set from getAllTags.
        assertEquals(Arrays.asList("ann", tags, tags), got);
        assertTrue(PPush.pendingCallbacks.isEmpty());
    }

    @Test
    public void stoppedPushAnswersRequestsWithAnError() throws Exception {
        push.stopPush(null, activity, callback);
        push.isPushStopped(null, activity, callback);
        push.setAlias(new JSONObject("{alias:'ann'}"), activity, callback);
        idle();
        push.resumePush(null, activity, callback);
        push.isPushStopped(null, activity, callback);
        // Five calls give three recorded answers: the stopped state, the error for the refused
        // alias and the state after resuming.
        assertEquals(Arrays.asList(true, "error", false), got);
    }

    @Test
    public void broadcastsReachTheListenerAndOpenUrls() throws Exception {
        PluginBridge.setPluginHandler(push);
        push.setListener(null, activity, callback);
        send(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").putExtra("cn.jpush.android.MSG_ID", "7")
                .putExtra("cn.jpush.android.MESSAGE", "hi").putExtra("cn.jpush.android.EXTRA", "{}"));
        // The message broadcast reaches the listener as a JSON string holding the message id, the
        // payload and the extra.
        JSONObject msg = new JSONObject((String) got.get(0));
        assertEquals("7 hi {}", msg.getString("messageId") + " " + msg.getString("payload") + " " + msg.getString("extra"));

        // Opening a notification whose extra carries a url must start an ACTION_VIEW activity for
        // that address.
        send(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").putExtra("cn.jpush.android.EXTRA", "{url:'https://a.b/c'}"));
        Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("https://a.b/c"), opened.getData());

        // An extra that is not valid JSON must start no activity.
        send(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").putExtra("cn.jpush.android.EXTRA", "{url:"));
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
    }

    private void send(Intent intent) {
        // setPackage keeps the broadcast inside the test app. Idling then lets its receivers run
        // before the caller asserts.
        activity.sendBroadcast(intent.setPackage(activity.getPackageName()));
        idle();
    }

    @Test
    public void deviceInfoHasDeviceIdAndMac() throws Exception {
        new UApp().getDeviceInfo(new JSONObject(), activity, callback);
        // The cast relies on device info being answered as a map.
        Map<?, ?> info = (Map<?, ?>) got.get(0);
        assertTrue(info.containsKey("device_id") && info.containsKey("mac"));
    }
}
