// Stand-in for the GDT ad SDK (not the real SDK), for this project's build and tests.
package com.qq.e.comm.managers;

import android.content.Context;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

public class GDTAdSdk {

    /** Set by init; every load of the GDT stand-ins fails while it is empty. */
    private static String appId;

    public static void init(Context context, String appId) {
        GDTAdSdk.appId = appId;
    }

    /** The stand-in's own check before a load: the error to answer, or null when it may load. */
    public static AdError check(String posId) {
        if (TextUtils.isEmpty(appId)) {
            return new AdError(2001, "sdk not initialised");
        }
        return TextUtils.isEmpty(posId) ? new AdError(4001, "no posId") : null;
    }
}
