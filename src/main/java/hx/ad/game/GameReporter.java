/*
 * Sends mini-game centre events as flat JSON bodies to a single report endpoint, and keeps the
 * opened games in their own preferences file, most recent first. Each public report method names
 * an event type and passes key/value pairs to report. saveGame reads the stored list through
 * loadGameList, edits it and writes the whole list back as JSON.
 */
package hx.ad.game;

import android.content.Context;

import com.qq.e.o.d.m.GameInfo;
import com.qq.e.o.data.HttpUtils;
import com.qq.e.o.utils.JsonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 小游戏中心的上报（POST /game/report，JSON 中 type 为上报类型），以及本机保存的最近在玩
 */
public class GameReporter {
    private static final String PREFS = "hx_game";
    private static final String KEY_GAMES = "games";

    public static void reportGameListNewUser(Context context) {
        report("gameListNewUser");
    }

    public static void reportGameNewUser(Context context, int gameId) {
        report("gameNewUser", "gameId", gameId);
    }

    public static void reportGameData(Context context, int gameId, int playSeconds) {
        report("gameData", "gameId", gameId, "seconds", playSeconds);
    }

    public static void reportGameAdData(Context context, int gameId, int posType, int act, String orderId) {
        report("gameAd", "gameId", gameId, "posType", posType, "act", act, "oid", orderId);
    }

    /**
     * values must alternate key then value, with a String at every even index. The LinkedHashMap
     * keeps type first and then the keys in the order given, so gameData builds {type, gameId,
     * seconds}.
     */
    private static void report(String type, Object... values) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("type", type);
        for (int i = 0; i < values.length; i += 2) {
            body.put((String) values[i], values[i + 1]);
        }
        HttpUtils.post("/game/report", body, null);
    }

    /**
     * 保存打开的游戏，最近的在前，不重复
     */
    public static void saveGame(Context context, GameInfo game) {
        List<GameInfo> games = loadGameList(context);
        if (games == null) {
            games = new ArrayList<>();
        }
        // Walks backwards so that removing an entry does not shift the entries still to be
        // checked. Every entry with the same gd is removed, so the list holds no duplicates.
        for (int i = games.size() - 1; i >= 0; i--) {
            if (games.get(i).getGd() == game.getGd()) {
                games.remove(i);
            }
        }
        // The opened game goes to the front, so [3, 5] becomes [5, 3] after opening 5.
        games.add(0, game);
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_GAMES, JsonUtil.toJSON(games)).apply();
    }

    /**
     * @return 最近在玩的游戏，没有时为 null
     */
    public static List<GameInfo> loadGameList(Context context) {
        GameInfo[] games = JsonUtil.parseArray(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_GAMES, null), GameInfo.class);
        // Copied into an ArrayList because the list from Arrays.asList has a fixed size, and
        // saveGame removes and inserts entries.
        return games == null ? null : new ArrayList<>(Arrays.asList(games));
    }
}
