/*
 * Holds global flags for ad and game-list state, and maps ad status codes 0 to 4 and ad type codes
 * 1, 2 and 5 to Chinese labels; any other code gives an empty string.
 */
package hx.ad;

public class AdTexts {
    public static boolean bannerShown = false;
    public static boolean rewardVideoReady = false;
    public static boolean gameListVisible = false;

    public static String getStatusText(int type) {
        return type == 0 ? "加载成功" : (type == 1 ? "加载失败" : (type == 2 ? "点击" : (type == 3 ? "关闭" : (type == 4 ? "可以发放奖励" : ""))));
    }

    public static String getAdTypeName(int type) {
        return type == 2 ? "插屏" : (type == 1 ? "Banner" : (type == 5 ? "激励视频" : ""));
    }
}
