// Stand-in for the InMobi SDK (not the real SDK), for this project's build and tests.
package com.inmobi.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public final class InMobiSdk {
    private static LogLevel logLevel = LogLevel.NONE;
    private static String accountId;

    private InMobiSdk() {
    }

    public enum LogLevel {
        NONE, DEBUG
    }

    public static void setLogLevel(LogLevel level) {
        logLevel = level;
    }

    public static void init(Context context, String id) {
        // Only records the id, and any non-empty id counts as initialised; unlike the real SDK,
        // nothing is set up or contacted.
        accountId = id;
        if (logLevel == LogLevel.DEBUG) {
            Log.d("InMobiSdk", "init " + id);
        }
    }

    /** Whether init was given an account id; ads load only after that. */
    public static boolean isInitialized() {
        return !TextUtils.isEmpty(accountId);
    }
}
