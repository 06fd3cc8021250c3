/*
 * Sets up the Umeng analytics SDK and answers device-info requests with the device id and MAC
 * address read through it.
 */
package com.lt.plugin.uapp;

import android.content.Context;
import android.util.Log;

import com.lt.plugin.ActivityBase;
import com.lt.plugin.AnalyticsPlugin;
import com.lt.plugin.PluginBridge;
import com.lt.plugin.PluginCallback;
import com.ucommon.UCommonInit;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.statistics.common.DeviceConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UApp implements AnalyticsPlugin {

    @Override
    public void initSdk(Context app) {
        UCommonInit.init(app);
        MobclickAgent.setCatchUncaughtExceptions(false); // 移除umeng崩溃捕获
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    public void getDeviceInfo(JSONObject params, ActivityBase activity, PluginCallback callback) {
        // The map is sent even if filling it fails: a null activity sends it empty, and since
        // device_id is put first, an exception from getMac leaves only device_id in it.
        Map<String, String> info = new HashMap<>(2);
        if (activity != null) {
            try {
                info.put("device_id", DeviceConfig.getDeviceIdForGeneral(activity));
                info.put("mac", DeviceConfig.getMac(activity));
            } catch (Exception e) {
                Log.d("YM/友盟", "获取失败");
                e.printStackTrace();
            }
        }

        PluginBridge.sendCallback(info, callback);
    }
}
