// Stand-in for the Sigmob ad SDK (not the real SDK), for this project's build and tests.
package com.sigmob.windad;

import android.content.Context;
import android.text.TextUtils;

public class WindAds {

    private static final WindAds ADS = new WindAds();
    private WindAdOptions options;

    public static WindAds sharedAds() {
        return ADS;
    }

    public void setDebugEnable(boolean debug) {
    }

    public boolean startWithOptions(Context context, WindAdOptions options) {
        this.options = options;
        // Always true here, even with empty ids; such a start only shows up later as load errors
        // from check.
        return true;
    }

    /** The error for a load of this placement (before a start with both ids, or no id), else null. */
    static WindAdError check(String placementId) {
        WindAdOptions o = ADS.options;
        if (o == null || TextUtils.isEmpty(o.appId) || TextUtils.isEmpty(o.appKey)) {
            return new WindAdError(1, "WindAds not started");
        }
        return TextUtils.isEmpty(placementId) ? new WindAdError(2, "no placement id") : null;
    }
}
