/*
 * Bridges plugin calls to the JPush SDK: lifecycle methods start and stop the service, query
 * methods reply at once through the given callback, and alias and tag requests are asynchronous.
 * For those requests, each call takes the next number from the shared static counter, stores its
 * callback in pendingCallbacks under that number, and passes the number to JPush as the request
 * sequence so the result can be matched to the caller later. A separate listener, set by
 * setListener, receives pushed messages through notifyListener.
 */
package com.lt.plugin.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.lt.plugin.ActivityBase;
import com.lt.plugin.PluginBridge;
import com.lt.plugin.PluginCallback;
import com.lt.plugin.PluginHandler;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class PPush implements PluginHandler {

    // Callbacks waiting for a JPush result, keyed by request sequence number
    static final HashMap<Integer, PluginCallback> pendingCallbacks = new HashMap<>(1);
    /**
     * Held per instance and replaced by each setListener call; it stays null until the first one.
     */
    private PluginCallback listener = null;
    /**
     * Static, so numbers are unique across all instances; post-increment hands out 1, 2, 3 and so
     * on.
     */
    private static int requestSeq = 1;

    @Override
    public void initPush(Context context) {
        JPushInterface.init(context);
    }

    @Override
    public void shutdownPush(Context context) {
        JPushInterface.stopPush(context);
    }

    @Override
    public void notifyListener(String msg) {
        // Forwards a pushed message, as a string, to the callback stored by setListener.
        PluginBridge.sendCallback(0, msg, listener, true);
    }

    public void setListener(JSONObject params, ActivityBase activity, PluginCallback callback) {
        this.listener = callback;
    }


    public void stopPush(JSONObject params, ActivityBase activity, PluginCallback callback) {
        JPushInterface.stopPush(activity);
    }

    public void resumePush(JSONObject params, ActivityBase activity, PluginCallback callback) {
        JPushInterface.resumePush(activity);
    }

    public void isPushStopped(JSONObject params, ActivityBase activity, PluginCallback callback) {
        // Replies with the boolean result right away rather than through a pending sequence
        // number.
        PluginBridge.sendCallback(JPushInterface.isPushStopped(activity), callback);
    }

    public void getRegistrationID(JSONObject params, ActivityBase activity, PluginCallback callback) {
        PluginBridge.sendCallback(JPushInterface.getRegistrationID(activity), callback);
    }

    public void setAlias(JSONObject params, ActivityBase activity, PluginCallback callback) {
        // The number is reserved and the callback stored before JPush is called, so the callback
        // is already registered when that sequence is used.
        int seq = requestSeq++;
        pendingCallbacks.put(seq, callback);
        JPushInterface.setAlias(activity, seq, params.optString("alias"));
    }

    public void deleteAlias(JSONObject params, ActivityBase activity, PluginCallback callback) {
        int seq = requestSeq++;
        pendingCallbacks.put(seq, callback);
        JPushInterface.deleteAlias(activity, seq);
    }

    public void getAlias(JSONObject params, ActivityBase activity, PluginCallback callback) {
        int seq = requestSeq++;
        pendingCallbacks.put(seq, callback);
        JPushInterface.getAlias(activity, seq);
    }

    public void setTags(JSONObject params, ActivityBase activity, PluginCallback callback) {
        Set<String> tags = this.parseTags(params);
        // A missing or empty tags array sends nothing to JPush and neither stores nor calls the
        // callback; the same check guards addTags and deleteTags.
        if (tags != null && tags.size() > 0) {
            int seq = requestSeq++;
            pendingCallbacks.put(seq, callback);
            JPushInterface.setTags(activity, seq, tags);
        }
    }

    public void addTags(JSONObject params, ActivityBase activity, PluginCallback callback) {
        Set<String> tags = this.parseTags(params);
        if (tags != null && tags.size() > 0) {
            int seq = requestSeq++;
            pendingCallbacks.put(seq, callback);
            JPushInterface.addTags(activity, seq, tags);
        }
    }

    public void deleteTags(JSONObject params, ActivityBase activity, PluginCallback callback) {
        Set<String> tags = this.parseTags(params);
        if (tags != null && tags.size() > 0) {
            int seq = requestSeq++;
            pendingCallbacks.put(seq, callback);
            JPushInterface.deleteTags(activity, seq, tags);
        }
    }

    public void cleanTags(JSONObject params, ActivityBase activity, PluginCallback callback) {
        int seq = requestSeq++;
        pendingCallbacks.put(seq, callback);
        JPushInterface.cleanTags(activity, seq);
    }

    public void getAllTags(JSONObject params, ActivityBase activity, PluginCallback callback) {
        int seq = requestSeq++;
        pendingCallbacks.put(seq, callback);
        JPushInterface.getAllTags(activity, seq);
    }

    private Set<String> parseTags(JSONObject params) {
        JSONArray array = params.optJSONArray("tags");
        // Returns null rather than an empty set so callers can skip the request with a single
        // check.
        if (array == null || array.length() <= 0) {
            return null;
        }
        HashSet<String> tags = new HashSet<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            // Each element goes through optString, and the set drops repeats: ["a","a","b"]
            // becomes {a, b}.
            tags.add(array.optString(i));
        }
        return tags;
    }
}
