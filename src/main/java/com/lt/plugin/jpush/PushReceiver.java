/*
 * Receives JPush broadcasts and acts on each by its action string. Every action is logged with a
 * dump of its extras. Custom messages and arriving notifications are turned into a JSON string
 * with messageId, payload and extra and handed to the plugin handler's notifyListener, while a
 * tapped notification is routed by the url field in its extra JSON. Registration, rich-push and
 * connection broadcasts are only logged.
 */
package com.lt.plugin.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.lt.plugin.PluginBridge;
import com.lt.plugin.UriRouter;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle bundle = intent.getExtras();
        // A broadcast with no extras is ignored entirely, including the log line.
        if (bundle == null) {
            return;
        }

        Log.d("JPush", "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + bundleToString(bundle));

        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            // The registration id is only logged here; callers can fetch it with getRegistrationID
            // in PPush.
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            Log.d("JPush", "[MyReceiver] 接收Registration Id : " + regId);

        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Log.d("JPush", "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
            try {
                // Builds messageId, payload and extra from the message id, message body and extra
                // string; any failure while building or delivering is printed and swallowed so the
                // receiver returns normally.
                JSONObject obj = new JSONObject();
                obj.put("messageId",  bundle.getString("cn.jpush.android.MSG_ID"));
                obj.put("payload",  bundle.getString("cn.jpush.android.MESSAGE"));
                obj.put("extra",  bundle.getString("cn.jpush.android.EXTRA"));
                PluginBridge.getPluginHandler().notifyListener(obj.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            Log.d("JPush", "[MyReceiver] 接收到推送下来的通知: " + bundle.getString("cn.jpush.android.ALERT"));
            try {
                JSONObject obj = new JSONObject();
                obj.put("messageId",  bundle.getString("cn.jpush.android.MSG_ID"));
                // Same shape as a custom message, but the payload is the notification's alert
                // text.
                obj.put("payload",  bundle.getString("cn.jpush.android.ALERT"));
                obj.put("extra",  bundle.getString("cn.jpush.android.EXTRA"));
                PluginBridge.getPluginHandler().notifyListener(obj.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }


            Log.d("JPush", "[MyReceiver] 接收到推送下来的通知的ID: " + bundle.getInt("cn.jpush.android.NOTIFICATION_ID"));

        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Log.d("JPush", "[MyReceiver] 用户点击打开了通知");

            // Defaulting to null lets the empty check below skip both a missing and a blank extra.
            String extras = bundle.getString("cn.jpush.android.EXTRA", null);
            if (!TextUtils.isEmpty(extras)) {
                try {
                    JSONObject json = new JSONObject(extras);
                    String uri = json.optString("url", null);
                    // An extra like {"url":""}, or one without a url key, passes null to the
                    // router; a non-JSON extra throws and is caught below.
                    UriRouter.openUri(context, (TextUtils.isEmpty(uri) ? null : Uri.parse(uri)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            Log.d("JPush", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            // Read from the intent with a false default, so a missing flag reads as disconnected.
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            Log.w("JPush", "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.d("JPush", "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 将所有的 intent extra 数据拼成字符串
    private static String bundleToString(Bundle bundle) {
        // Each key becomes a "key:..., value:..." line; the two non-string keys are read with
        // their typed getters, because Bundle.getString returns null for a value of another type.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty extra adds no line and only logs an info message.
                if (bundle.getString("cn.jpush.android.EXTRA").isEmpty()) {
                    Log.i("JPush", "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    // The extra JSON is expanded one line per key, e.g. {"a":1,"b":"x"} gives
                    // "value: [a - 1]" and "value: [b - x]"; invalid JSON adds nothing and logs an
                    // error.
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    Log.e("JPush", "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }
}
