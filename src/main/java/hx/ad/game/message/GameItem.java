/*
 * Read-only pair of a position id and an ad type value, with no setters.
 */
package hx.ad.game.message;

/**
 * 游戏中心的广告配置：id 位置（1 列表首行，2 进入列表，3 进入游戏，4 离开游戏），value 广告类型
 */
public class GameItem {
    private int id;
    private int value;

    public int getId() {
        return id;
    }

    public int getValue() {
        return value;
    }
}
