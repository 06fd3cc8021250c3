/*
 * Configures the OneWay SDK with a game id on the first init call; later calls are ignored because
 * the instance field is already set.
 */
package com.qq.e.o.ads.v2.manager;

import android.content.Context;

import com.qq.e.o.HXAdConfig;

import mobi.oneway.export.Ad.OnewaySdk;

public class OneWayManager {
    private static OneWayManager instance = null;

    public static void init(Context context, String gameID) {
        if (instance == null) {
            OnewaySdk.configure(context, gameID);
            OnewaySdk.setDebugMode(HXAdConfig.IS_LOG);
            instance = new OneWayManager();
        }
    }

    private OneWayManager() {

    }
}
