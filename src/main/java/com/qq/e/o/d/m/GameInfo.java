/*
 * A read-only game entry, filled by JSON parsing, for example from a /game/list response.
 */
package com.qq.e.o.d.m;

/**
 * 小游戏：giu 图标地址，gn 名称，gun 在玩人数，gu 游戏页地址，gd 游戏 id
 */
public class GameInfo {
    private String giu;
    private String gn;
    private int gun;
    private String gu;
    private int gd;

    public String getGiu() {
        return giu;
    }

    public String getGn() {
        return gn;
    }

    public int getGun() {
        return gun;
    }

    public String getGu() {
        return gu;
    }

    public int getGd() {
        return gd;
    }
}
