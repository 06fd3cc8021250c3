/*
 * Writes to the Android log under one tag, only when HXAdConfig.IS_LOG is true.
 */
package com.qq.e.o.utils;

import android.util.Log;

import com.qq.e.o.HXAdConfig;

/**
 * 日志，IS_LOG 打开时输出
 */
public class ILog {
    private static final String TAG = "HXADSDK";

    public static void i(String msg) {
        if (HXAdConfig.IS_LOG) {
            // String.valueOf turns a null message into "null" instead of throwing.
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        if (HXAdConfig.IS_LOG) {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public static void p(Throwable t) {
        if (HXAdConfig.IS_LOG) {
            // Logs the throwable's text along with its stack trace.
            Log.e(TAG, String.valueOf(t), t);
        }
    }
}
