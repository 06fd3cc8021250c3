// Stand-in for the HyAdX SDK (not the real SDK), for this project's build and tests.
package com.hytt.hyadxopensdk;

import android.content.Context;
import android.text.TextUtils;

public final class HyAdXOpenSdk {
    private static final HyAdXOpenSdk INSTANCE = new HyAdXOpenSdk();
    private String appId;

    private HyAdXOpenSdk() {
    }

    public static HyAdXOpenSdk getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId) {
        this.appId = appId;
    }

    /** Whether init was given an app id; ads load only after that. */
    public boolean isInitialized() {
        return !TextUtils.isEmpty(appId);
    }
}
