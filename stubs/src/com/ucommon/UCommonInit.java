// Replacement for com.ucommon.UCommonInit (outside code, not had here), for this project's build and tests.
package com.ucommon;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.umeng.commonsdk.UMConfigure;

/** Initialises the Umeng common SDK with the app key and channel from the app's manifest meta-data. */
public final class UCommonInit {

    private UCommonInit() {
    }

    /** Reads the meta-data UMENG_APPKEY and UMENG_CHANNEL. */
    public static void init(Context context) {
        Bundle meta;
        try {
            meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e); // the app's own package is always there
        }
        String appKey = meta.getString("UMENG_APPKEY");
        String channel = meta.getString("UMENG_CHANNEL");
        UMConfigure.preInit(context, appKey, channel);
        UMConfigure.init(context, appKey, channel, UMConfigure.DEVICE_TYPE_PHONE, null);
    }
}
