/*
 * Keeps one shared TTAdManager, created by TTAdSdk.init from the appId and appName of the first
 * init or getInstance call. Later calls return that manager, and their arguments are not used.
 */
package com.qq.e.o.ads.v2.manager;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.qq.e.o.HXAdConfig;

public class TTAdManagerHolder {
    private static TTAdManager adManager;
    private static boolean initialized;

    private static void doInit(Context context, String appId, String appName) {
        if (!initialized) {
            adManager = TTAdSdk.init(context, buildConfig(appId, appName));
            initialized = true;
        }
    }

    public static TTAdManager getInstance(Context context, String appId, String appName) {
        // The unlocked check skips the class lock once setup has run; inside the lock, doInit
        // checks the flag again.
        if (!initialized || adManager == null) {
            synchronized (TTAdManagerHolder.class) {
                init(context, appId, appName);
            }
        }
        return adManager;
    }

    public static void init(Context context, String appId, String appName) {
        doInit(context, appId, appName);
    }

    /**
     * Every setting except appId and appName is fixed, with debug output following
     * HXAdConfig.IS_LOG.
     */
    private static TTAdConfig buildConfig(String appId, String appName) {
        return new TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(true)
                .appName(appName)
                .titleBarTheme(1)
                .allowShowNotify(true)
                .allowShowPageWhenScreenLock(true)
                .debug(HXAdConfig.IS_LOG)
                .directDownloadNetworkType(4
                        , 3)
                .supportMultiProcess(true)
                .needClearTaskReset()
                .build();
    }
}
