// Stand-in for the TT ad SDK (not the real SDK), for this project's build and tests.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {

    /** The only way to a TTAdManager: no ad loads before init. */
    public static TTAdManager init(Context context, TTAdConfig config) {
        return new TTAdManager();
    }
}
