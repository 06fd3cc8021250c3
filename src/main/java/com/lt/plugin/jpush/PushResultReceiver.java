/*
 * Routes JPush's asynchronous alias and tag results back to the plugin callback stored under the
 * result's sequence number, and drops that entry as it answers.
 */
package com.lt.plugin.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.lt.plugin.PluginBridge;
import com.lt.plugin.PluginCallback;

/**
 * Receives JPush's alias and tag results and answers the callback that PPush filed under the
 * result's sequence number: with the alias or the tags, or with JPush's error code.
 */
public class PushResultReceiver extends JPushMessageReceiver {

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage message) {
        answer(message, message.getAlias());
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage message) {
        answer(message, message.getTags());
    }

    private static void answer(JPushMessage message, Object value) {
        // The entry is removed rather than read, so each sequence number is answered at most once.
        // A repeated or unknown sequence yields a null callback, which is passed on as is.
        PluginCallback callback = PPush.pendingCallbacks.remove(message.getSequence());
        // JPush uses error code 0 for success. Any other code goes out together with a message
        // built from that code.
        if (message.getErrorCode() == 0) {
            PluginBridge.sendCallback(value, callback);
        } else {
            PluginBridge.sendCallback(message.getErrorCode(), "JPush error " + message.getErrorCode(), callback, false);
        }
    }
}
