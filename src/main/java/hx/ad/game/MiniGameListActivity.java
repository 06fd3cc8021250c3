/*
 * Activity version of the mini-game list, which relies only on GameListLauncher. Once
 * GameListManager has loaded, the activity shows ads set under id 2 and preloads the fullscreen
 * and reward videos. It then fills the ListView from GameListManager.gameList, with a recently
 * played group placed first. onResume recomputes the list, and onDestroy clears
 * AdTexts.gameListVisible.
 */
package hx.ad.game;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.qq.e.o.d.m.GameInfo;

import java.util.ArrayList;
import java.util.List;

import hx.ad.AdTexts;
import hx.ad.game.message.GameCategory;

public class MiniGameListActivity extends Activity {
    private ListView listView;

    /**
     * Stays null until the launcher reports success, so onResume does nothing before then.
     */
    private GameListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResourceId("hx_mini_game_list_activity", "layout"));
        initViews();

        GameListLauncher.getInstance().openGameList(this, new GameListCallback() {
            @Override
            public void onSuccess() {
                // Preloads a fullscreen video with true before the id-2 branch. That branch may
                // request another fullscreen video with false.
                AdBridge.getInstance().loadFullscreenVideo(MiniGameListActivity.this, true);
                // ad type configured for the game list
                int adType = GameListManager.getInstance().getValueById(2);
                if (adType == 2) {
                    AdBridge.getInstance().showInsertAdAndFinish(MiniGameListActivity.this, false);
                } else if (adType == 7) {
                    AdBridge.getInstance().loadFullscreenVideo(MiniGameListActivity.this, false);
                }
                // The adapter is created only after GameListManager has loaded, so gameList is
                // normally set here.
                adapter = new GameListAdapter(MiniGameListActivity.this, getDisplayList());
                listView.setAdapter(adapter);
                AdBridge.getInstance().loadRewardVideo(MiniGameListActivity.this, true);
            }

            @Override
            public void onFailed() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the flag that openGameList set, after the base teardown.
        AdTexts.gameListVisible = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.updateItems(getDisplayList());
        }
    }

    private void initViews() {
        ImageView ivExit = findViewById(getResourceId("iv_return", "id"));
        listView = findViewById(getResourceId("lv_game", "id"));

        ivExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves without any exit ad, unlike the close button in ActivityMiniGame.
                finish();
            }
        });
    }

    private GameCategory buildRecentGroup() {
        List<GameInfo> games = GameReporter.loadGameList(this);
        // A null result means no recent group is added.
        if (games == null) {
            return null;
        }
        GameCategory category = new GameCategory();
        category.setName("最近在玩");
        category.setId(0);
        category.setGames(games);
        return category;
    }

    private int getResourceId(String name, String type) {
        return getResources().getIdentifier(name, type, getPackageName());
    }

    /**
     * Example: with 5 categories in GameListManager and saved recent games, 6 entries are
     * returned, recent first. With a null list, the result is empty.
     */
    private List<GameCategory> getDisplayList() {
        List<GameCategory> games = new ArrayList<>();
        if (GameListManager.getInstance().gameList != null) {
            games.addAll(GameListManager.getInstance().gameList);
            GameCategory recent = buildRecentGroup();
            if (recent != null) {
                games.add(0, recent);
            }
        }
        return games;
    }
}
