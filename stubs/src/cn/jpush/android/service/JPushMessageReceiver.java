// Stand-in for JPush's JPushMessageReceiver (not the real SDK), for this project's build and tests.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushMessage;

import java.util.Arrays;
import java.util.HashSet;

/**
 * The app's receiver of alias and tag results, declared in its manifest for the action
 * cn.jpush.android.intent.RECEIVE_MESSAGE. A result with tags is a tag result.
 */
public class JPushMessageReceiver extends BroadcastReceiver {

    /**
     * Only alias and tag results arrive here; JPush's own receiver also dispatches messages,
     * notifications and registration to further callbacks.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String[] tags = intent.getStringArrayExtra("tags");
        JPushMessage message = new JPushMessage(intent.getIntExtra("sequence", 0), intent.getStringExtra("alias"),
                tags == null ? null : new HashSet<>(Arrays.asList(tags)), intent.getIntExtra("errorCode", 0));
        if (tags == null) {
            onAliasOperatorResult(context, message);
        } else {
            onTagOperatorResult(context, message);
        }
    }

    public void onAliasOperatorResult(Context context, JPushMessage message) {
    }

    public void onTagOperatorResult(Context context, JPushMessage message) {
    }
}
