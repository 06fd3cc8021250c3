/*
 * Global mutable settings for the SDK: switches the host sets before initialization, plus the init
 * state, error fields and three ad-slot lists that HXSdk.initSDK overwrites when the server
 * answers.
 */
package com.qq.e.o;

import com.qq.e.o.d.m.AdInfoCollection;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK 配置：宿主设置的开关与服务器下发的广告配置
 */
public class HXAdConfig {
    /** 广告服务器地址，宿主在 initSDK 之前设置 */
    public static String SERVER_URL = "";
    /** 是否打印日志 */
    public static boolean IS_LOG = false;
    /** 是否小说模式 */
    public static boolean IS_NOVEL = false;
    /** 0 未初始化，1 初始化中，2 已初始化，-1 初始化失败 */
    public static int INIT_STATE = 0;
    public static boolean AD_OPEN = true;
    /**
     * Copied from the init response's errCode and errMsg. They keep 0 and the empty string until a
     * response parses.
     */
    public static int ERR_CODE = 0;
    public static String ERR_MSG = "";
    /** 普通、小说、游戏列表三种模式的广告位配置 */
    public static List<AdInfoCollection> aicsList = new ArrayList<>();
    /**
     * All three lists are replaced whole on init success and are never set to null there, since
     * null lists arrive as empty ones.
     */
    public static List<AdInfoCollection> nadsList = new ArrayList<>();
    public static List<AdInfoCollection> gadsList = new ArrayList<>();
}
