/*
 * Lazily created singleton that opens the game list. It sets the visibility flag, initialises
 * AdBridge without a WebView or banner container, and asks GameListManager to load the list.
 */
package hx.ad.game;

import android.app.Activity;

import hx.ad.AdTexts;

public class GameListLauncher {
    private static GameListLauncher instance;

    public static GameListLauncher getInstance() {
        if (instance == null) {
            instance = new GameListLauncher();
        }
        return instance;
    }

    /**
     * ActivityMiniGame.onDestroy reads this field; while it is null, no play-time result is
     * delivered.
     */
    public ResultCallback reporter = null;

    public void openGameList(Activity activity, GameListCallback callback) {
        AdTexts.gameListVisible = true;
        AdBridge.getInstance().init(activity, null, null);
        GameListManager.getInstance().loadGameList(callback);
    }
}
