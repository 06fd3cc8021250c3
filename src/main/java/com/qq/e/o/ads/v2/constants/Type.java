/*
 * Integer codes used by the ad delegates: AD_TYPE names the ad network, is checked against
 * AdInfo's sdt value and is passed to the report calls, and AD_ACTION numbers the ad events.
 */
package com.qq.e.o.ads.v2.constants;

public class Type {

    /**
     * The values skip 7 to 9 and 13, so they must be matched by value, not treated as a dense
     * range.
     */
    public interface AD_TYPE {

        /** 广点通 */
        int GDT = 0;

        /** H5 */
        int H5 = 1;

        /** Baidu */
        int BD = 2;

        /** Toutiao */
        int TT = 3;

        /** Mintegral */
        int MTG = 4;

        /** OneWay */
        int OW = 5;

        /** Sigmob */
        int SIGMOB = 6;

        /** 讯飞 */
        int IFLY = 10;

        int JT = 11;

        /** inmobi */
        int INMOBI = 12;

        int HYADX = 14;
    }

    public interface AD_ACTION {

        /** 广告请求中 */
        int REQ = 1;

        /** 广告展示 */
        int SHOW = 2;

        /** 广告点击 */
        int CLICK = 3;

        /** 广告错误 */
        int ERROR = 4;

        /** 广告视频缓存完成 */
        int VIDEO_CACHED = 5;

        /** 广告视频播放完成 */
        int VIDEO_COMPLETE = 6;
    }

}
