/*
 * Fragment version of the mini-game list. It fetches categories over HTTP itself and also opens
 * the list through GameListLauncher. The HTTP success path stores the categories in gameList and
 * builds the adapter. The launcher callback shows list ads set under GameListManager id 2,
 * preloads the fullscreen and reward videos, and rebuilds the adapter from the same gameList.
 * onResume recomputes the displayed categories, and onDestroy clears the shared visibility flag.
 */
package hx.ad.game;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.qq.e.o.d.m.GameInfo;
import com.qq.e.o.data.HttpUtils;
import com.qq.e.o.data.HttpUtilsCallback;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.JsonUtil;
import com.qq.e.o.utils.TInfoUtil;

import java.util.ArrayList;
import java.util.List;

import hx.ad.AdTexts;
import hx.ad.game.message.GameCategory;
import hx.ad.game.message.GameListRequest;
import hx.ad.game.message.GameListResponse;

public class HXADFragmentGameList extends Fragment {
    /**
     * Assigned in onCreate, before onCreateView and the resource lookups use it.
     */
    private Context context;

    private ListView listView;

    private GameListAdapter adapter;
    private List<GameCategory> gameList;

    private int getResourceId(String name, String type) {
        return getResources().getIdentifier(name, type, context.getPackageName());
    }

    private void loadGameList() {
        AdTexts.gameListVisible = true;
        GameListRequest request = new GameListRequest();
        request.setTInfo(TInfoUtil.getTInfo(context));
        HttpUtils.sendGameListReq(request, new HttpUtilsCallback() {
            @Override
            public void onSuccess(int code, String json) {
                GameReporter.reportGameListNewUser(context);
                GameListResponse response = JsonUtil.parseObject(json, GameListResponse.class);
                // If the response has no categories, gameList becomes null and getDisplayList
                // returns an empty list.
                gameList = response.getCategories();
                // Both success paths replace the adapter, so whichever path finishes last sets
                // what the ListView shows.
                adapter = new GameListAdapter(context, getDisplayList());
                listView.setAdapter(adapter);
            }

            @Override
            public void onFailed(int code, Throwable throwable) {
                // A failure is only logged; the list keeps whatever adapter the launcher path set,
                // if any.
                ILog.e("mini game failed:" + code + ", " + throwable.getMessage());
            }
        });
    }

    private GameCategory buildRecentGroup() {
        List<GameInfo> games = GameReporter.loadGameList(context);
        if (games == null) {
            // A null result means no recent group is shown at all.
            return null;
        }
        GameCategory category = new GameCategory();
        category.setName("最近在玩");
        // Id 0 marks this group, which is built on the device, not received from the server.
        category.setId(0);
        category.setGames(games);
        return category;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getResourceId("hx_mini_game_list_fragment", "layout"), null);
        bindViews(view);
        loadGameList();

        // The cast requires the host to be an Activity; it also relies on getContext returning
        // that host.
        GameListLauncher.getInstance().openGameList((Activity) context, new GameListCallback() {
            @Override
            public void onSuccess() {
                AdBridge.getInstance().loadFullscreenVideo((Activity) context, true);
                // ad type configured for the game list
                int adType = GameListManager.getInstance().getValueById(2);
                if (adType == 2) {
                    AdBridge.getInstance().showInsertAdAndFinish((Activity) context, false);
                } else if (adType == 7) {
                    AdBridge.getInstance().loadFullscreenVideo((Activity) context, false);
                }
                // The adapter is built from this fragment's gameList, not from GameListManager. If
                // the HTTP reply has not arrived yet, this adapter is empty until that reply
                // rebuilds it.
                adapter = new GameListAdapter(context, getDisplayList());
                listView.setAdapter(adapter);
                AdBridge.getInstance().loadRewardVideo((Activity) context, true);
            }

            @Override
            public void onFailed() {

            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AdTexts.gameListVisible = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is null until one of the success paths has run.
        if (adapter != null) {
            adapter.updateItems(getDisplayList());
        }
    }

    private void bindViews(View view) {
        listView = view.findViewById(getResourceId("lv_game", "id"));
    }

    /**
     * Example: with 3 server categories and saved recent games, the result has 4 entries and the
     * recent group is at index 0. With gameList null, the result is empty even when recent games
     * exist.
     */
    private List<GameCategory> getDisplayList() {
        List<GameCategory> games = new ArrayList<>();
        if (gameList != null) {
            games.addAll(gameList);
            GameCategory recent = buildRecentGroup();
            if (recent != null) {
                games.add(0, recent);
            }
        }
        return games;
    }
}
