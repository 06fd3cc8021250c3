/*
 * Request body for the game list, which carries only the terminal info.
 */
package hx.ad.game.message;

import com.qq.e.o.d.m.TerminalInfo;

/**
 * 游戏列表请求
 */
public class GameListRequest {
    private TerminalInfo tInfo;

    public void setTInfo(TerminalInfo tInfo) {
        this.tInfo = tInfo;
    }
}
