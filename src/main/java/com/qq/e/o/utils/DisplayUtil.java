/*
 * Reads screen size and density from the context's display metrics and converts between dp and px.
 */
package com.qq.e.o.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtil {

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    public static float getDisplayDensity(Context context) {
        return getDisplayMetrics(context).density;
    }

    public static int dp2px(Context context, float dp) {
        // Rounds to the nearest pixel; for example, 10.5 dp at density 2.0 gives 21 px.
        return Math.round(dp * getDisplayDensity(context));
    }

    public static float px2dp(Context context, float px) {
        // Not rounded; for example, 1080 px at density 3.0 gives 360.0 dp.
        return px / getDisplayDensity(context);
    }
}
