/*
 * Starts the MTG SDK on the first init call, with debug output following HXAdConfig.IS_LOG; the
 * instance field serves only as a done marker, so later calls are ignored.
 */
package com.qq.e.o.ads.v2.manager;

import android.content.Context;

import com.mintegral.msdk.MIntegralConstans;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.qq.e.o.HXAdConfig;

import java.util.Map;

public class MTGManager {
    private static MTGManager instance = null;

    public static void init(Context context, String appID, String appKey) {
        if (instance == null) {
            MIntegralConstans.DEBUG = HXAdConfig.IS_LOG;
            MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
            Map<String, String> map = sdk.getMTGConfigurationMap(appID, appKey);
            sdk.init(map, context);
            // Set only after sdk.init returns, so an exception there leaves instance null and the
            // next call tries again.
            instance = new MTGManager();
        }
    }

    private MTGManager() {

    }
}
