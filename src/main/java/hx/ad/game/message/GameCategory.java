/*
 * Plain data holder for one category in the game list: a title, an id and its games, reached
 * through accessors.
 */
package hx.ad.game.message;

import com.qq.e.o.d.m.GameInfo;

import java.util.List;

/**
 * 游戏分类：name 标题，id 分类 id，games 分类下的游戏
 */
public class GameCategory {
    private String name;
    private int id;
    private List<GameInfo> games;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<GameInfo> getGames() {
        return games;
    }

    public void setGames(List<GameInfo> games) {
        this.games = games;
    }
}
