/*
 * Reply to the game list request, holding the categories and the per-position ad settings, exposed
 * only through getters.
 */
package hx.ad.game.message;

import java.util.List;

/**
 * 游戏列表应答：categories 游戏分类，rewardItems 各位置的广告配置
 */
public class GameListResponse {
    private List<GameCategory> categories;
    private List<GameItem> rewardItems;

    public List<GameCategory> getCategories() {
        return categories;
    }

    public List<GameItem> getRewardItems() {
        return rewardItems;
    }
}
