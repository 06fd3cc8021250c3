// Stand-in for JPush's JPushInterface (not the real SDK), for this project's build and tests.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Keeps the push state, the registration id, the alias and the tags on the device. Each alias or
 * tag request is answered later with its sequence number: a broadcast to the app's result receiver
 * (a JPushMessageReceiver) holding the alias or the tags after the request. While push is stopped a
 * request changes nothing and is answered with an error.
 */
public final class JPushInterface {

    /** The error code of a request made while push is stopped. */
    private static final int ERROR_STOPPED = 1;

    private JPushInterface() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
    }

    /** Registers the device once: it keeps its registration id from then on. */
    public static void init(Context context) {
        // The id here is a random value made on the device, while JPush's own init registers with
        // JPush's servers, which assign the registration id.
        if (getRegistrationID(context).isEmpty()) {
            prefs(context).edit().putString("rid", UUID.randomUUID().toString().replace("-", "")).apply();
        }
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean("stopped", true).apply();
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean("stopped", false).apply();
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean("stopped", false);
    }

    /** Empty until init registers the device. */
    public static String getRegistrationID(Context context) {
        return prefs(context).getString("rid", "");
    }

    public static void setAlias(Context context, int sequence, String alias) {
        alias(context, sequence, true, alias);
    }

    public static void deleteAlias(Context context, int sequence) {
        alias(context, sequence, true, null);
    }

    public static void getAlias(Context context, int sequence) {
        alias(context, sequence, false, null);
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        tags(context, sequence, Collections.<String>emptySet(), tags);
    }

    public static void addTags(Context context, int sequence, Set<String> tags) {
        tags(context, sequence, null, tags);
    }

    public static void deleteTags(Context context, int sequence, Set<String> tags) {
        tags(context, sequence, tags, null);
    }

    public static void cleanTags(Context context, int sequence) {
        tags(context, sequence, Collections.<String>emptySet(), null);
    }

    public static void getAllTags(Context context, int sequence) {
        tags(context, sequence, null, null);
    }

    private static void alias(Context context, int sequence, boolean write, String alias) {
        boolean stopped = isPushStopped(context);
        if (write && !stopped) {
            prefs(context).edit().putString("alias", alias).apply();
        }
        answer(context, sequence, stopped, new Intent().putExtra("alias", prefs(context).getString("alias", null)));
    }

    /** removed: the tags taken away (an empty set: all of them); added: the tags then added. */
    private static void tags(Context context, int sequence, Set<String> removed, Set<String> added) {
        boolean stopped = isPushStopped(context);
        Set<String> tags = new HashSet<>(prefs(context).getStringSet("tags", Collections.<String>emptySet()));
        if (!stopped) {
            if (removed != null) {
                if (removed.isEmpty()) {
                    tags.clear();
                } else {
                    tags.removeAll(removed);
                }
            }
            if (added != null) {
                tags.addAll(added);
            }
            prefs(context).edit().putStringSet("tags", tags).apply();
        }
        answer(context, sequence, stopped, new Intent().putExtra("tags", tags.toArray(new String[0])));
    }

    private static void answer(Context context, int sequence, boolean stopped, Intent result) {
        context.sendBroadcast(result.setAction("cn.jpush.android.intent.RECEIVE_MESSAGE").setPackage(context.getPackageName())
                .putExtra("sequence", sequence).putExtra("errorCode", stopped ? ERROR_STOPPED : 0));
    }
}
