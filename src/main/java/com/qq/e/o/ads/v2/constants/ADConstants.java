package com.qq.e.o.ads.v2.constants;

/**
 * Each int code has a _STR message of the same name, and the two are passed together to AdError.
 * Codes run from 200003 to 200010, and 200008 is not assigned here.
 */
public interface ADConstants {

    /** 错误码 */
    interface Error {

        /** 获取广告信息异常 */
        int AD_INFO_ERROR = 200003;

        /** 获取广告信息异常 */
        String AD_INFO_ERROR_STR = "get ad info error.";

        /** 请求超过最大超时时间 */
        int TIME_OUT = 200004;

        /** 请求超过最大超时时间 */
        String TIME_OUT_STR = "time out.";

        /** 不识别的广告类型 */
        int UN_SUPPORT_AD_TYPE = 200005;

        /** 不识别的广告类型 */
        String UN_SUPPORT_AD_TYPE_STR = "un_support_ad_type";

        /** 插屏广告实例为空 */
        int IAD_AD_INSTANCE_NULL = 200006;

        /** 插屏广告实例为空 */
        String IAD_AD_INSTANCE_NULL_STR = "iad null.";

        /** rewardVideoAD activity null */
        int REWARD_VIDEO_AD_ACTIVITY_NULL = 200007;

        /** rewardVideoAD activity null */
        String REWARD_VIDEO_AD_ACTIVITY_NULL_STR = "RewardVideoAD's activity null.";

        /** rewardVideoAD can't create video cache */
        int REWARD_VIDEO_AD_CAN_NOT_CREATE_VIDEO_CACHE = 200009;

        /** rewardVideoAD can't create video cache */
        String REWARD_VIDEO_AD_CAN_NOT_CREATE_VIDEO_CACHE_STR = "can't create video cache.";

        /** rewardVideoAD video player not prepared */
        int REWARD_VIDEO_AD_VIDEO_PLAYER_NOT_PREPARED = 200010;

        /** rewardVideoAD video player not prepared */
        String REWARD_VIDEO_AD_VIDEO_PLAYER_NOT_PREPARED_STR = "video player not prepared.";
    }
}
