/*
 * Thin wrappers that route game-centre logging, dp/px conversion and image loading to the SDK's
 * utilities and to AQuery.
 */
package hx.ad.util;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.qq.e.o.utils.DisplayUtil;
import com.qq.e.o.utils.ILog;

/**
 * 小游戏中心的日志与尺寸工具
 */
public class AdLog {

    public static void log(String msg) {
        ILog.i(msg);
    }

    public static int dpToPx(Context context, int dp) {
        return DisplayUtil.dp2px(context, dp);
    }

    /**
     * @return 原生广告宽度，单位 dp
     */
    public static int adSize(Context context, int widthPx) {
        // Converts a pixel width to dp and rounds it to the nearest whole dp.
        return Math.round(DisplayUtil.px2dp(context, widthPx));
    }

    public static void loadImage(Activity activity, ImageView imageView, String url, boolean memCache) {
        // memCache is passed through to AQuery; the third argument also turns on AQuery's file
        // cache.
        new AQuery(activity).id(imageView).image(url, memCache, true);
    }
}
