/*
 * Keeps a lazily created singleton whose initSDK sets SigMob debug logging from HXAdConfig.IS_LOG
 * and starts the SDK with an app id and key.
 */
package com.qq.e.o.ads.v2.manager;

import android.content.Context;

import com.qq.e.o.HXAdConfig;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;

public class SigMobManager {

    private static class Holder {
        private static SigMobManager instance = new SigMobManager();
    }

    public static SigMobManager getInstance() {
        return Holder.instance;
    }

    /**
     * No flag guards this method, so each call starts the SDK again with the given options.
     */
    public void initSDK(Context context, String appId, String appkey) {
        WindAds windAds = WindAds.sharedAds();
        windAds.setDebugEnable(HXAdConfig.IS_LOG);
        windAds.startWithOptions(context, new WindAdOptions(appId, appkey));
    }

    private SigMobManager() {

    }
}
