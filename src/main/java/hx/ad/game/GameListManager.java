/*
 * Fetches the game categories and the ad settings from the server, and caches them in the shared
 * instance. loadGameList sends the request, stores both lists on success, and answers later calls
 * from the cache without a request. getValueById reads ad settings from rewardItems and gives -1
 * until a load has succeeded.
 */
package hx.ad.game;

import com.qq.e.o.data.HttpUtils;
import com.qq.e.o.data.HttpUtilsCallback;
import com.qq.e.o.utils.JsonUtil;
import com.qq.e.o.utils.TInfoUtil;

import app.context.AppContext;
import hx.ad.util.AdLog;
import hx.ad.game.message.GameCategory;
import hx.ad.game.message.GameItem;
import hx.ad.game.message.GameListRequest;
import hx.ad.game.message.GameListResponse;

import java.util.List;

public class GameListManager {

    private static GameListManager instance;
    /**
     * Set only on success, so a failed load is tried again on the next call; calls made while the
     * first request is still running each send their own request.
     */
    private boolean loaded = false;
    public List<GameCategory> gameList;
    public List<GameItem> rewardItems;

    public static GameListManager getInstance() {
        if(instance == null) {
            instance = new GameListManager();
        }
        return instance;
    }

    public void loadGameList(final GameListCallback callback) {
        if(loaded) {
            callback.onSuccess();
            return;
        }
        GameListRequest request = new GameListRequest();
        request.setTInfo(TInfoUtil.getTInfo(AppContext.appContext));
        HttpUtils.sendGameListReq(request, new HttpUtilsCallback() {
            @Override
            public void onFailed(int code, Throwable throwable) {
                AdLog.log("小游戏中心初始化失败:" + code + ", " + throwable.getMessage());
                callback.onFailed();
            }

            @Override
            public void onSuccess(int code, String json) {
                loaded = true;
                GameReporter.reportGameListNewUser(AppContext.appContext);

                GameListResponse listResp = JsonUtil.parseObject(json, GameListResponse.class);

                gameList = listResp.getCategories();
                rewardItems = listResp.getRewardItems();

                callback.onSuccess();
            }
        });
    }

    /**
     * Linear search in which the first entry with the id wins: with entries (1, 4) and (1, 1), id
     * 1 gives 4. A missing id gives -1, which matches no ad type.
     */
    public int getValueById(int id) {
        // 列表还没加载完成时没有广告配置
        if (rewardItems == null) {
            return -1;
        }
        for (GameItem gameItem : rewardItems) {
            if (gameItem.getId() == id) {
                return gameItem.getValue();
            }
        }
        return -1;
    }

}
