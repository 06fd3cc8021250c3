// Stand-in for the TT ad SDK (not the real SDK), for this project's build and tests.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTAdManager {

    TTAdManager() {
    }

    public TTAdNative createAdNative(Activity activity) {
        return new TTAdNative(activity);
    }
}
