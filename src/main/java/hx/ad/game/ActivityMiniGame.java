/*
 * Runs a web mini game in a WebView, with a banner area, refresh and close buttons, and a counter
 * of seconds played. onCreate reads the game URL and id from the intent and wires AdBridge to the
 * page as the JavaScript object HXADH5. It then may show an entry ad, chosen by GameListManager
 * config id 3. Pressing close may show an exit ad, chosen by config id 4, before the activity
 * finishes. onDestroy stops the counter, reports the seconds to GameReporter and to any
 * ResultCallback on GameListLauncher, and then releases the banner and the WebView.
 */
package hx.ad.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

public class ActivityMiniGame extends Activity {
    private FrameLayout bannerContainer;
    private WebView webView;
    private String url;
    /**
     * Stays 0 when the intent has no "id" extra; initWebView also copies it into the static
     * AdBridge.gameId.
     */
    private int gameId;
    private Timer playTimer;
    /**
     * The Timer thread increments this value, and onDestroy reads it on the main thread.
     */
    private int playSeconds = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResourceId("hx_mini_game_activity", "layout"));
        webView = findViewById(getResourceId("wv_game", "id"));
        bannerContainer = findViewById(getResourceId("fl_banner", "id"));
        ImageView ivRefresh = findViewById(getResourceId("iv_refresh", "id"));
        ImageView ivClose = findViewById(getResourceId("iv_close", "id"));
        ivRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView != null) {
                    webView.reload();
                }
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ad type configured for leaving the game
                int adType = GameListManager.getInstance().getValueById(4);
                // Codes 2, 7 and 5 each pass finishing to AdBridge with true. Any other value
                // finishes straight away, with no ad.
                if (adType == 2) {
                    AdBridge.getInstance().showInsertAdAndFinish(ActivityMiniGame.this, true);
                } else if (adType == 7) {
                    AdBridge.getInstance().loadFullscreenAndFinish(ActivityMiniGame.this, true);
                } else if (adType == 5) {
                    AdBridge.getInstance().loadRewardAndFinish(ActivityMiniGame.this, true);
                } else {
                    finish();
                }
            }
        });
        playTimer = new Timer();
        // Zero delay means the first tick runs at once, so after 10.5 s of play the count is about
        // 11, not 10.
        playTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                playSeconds++;
            }
        }, 0, 1000);
        // Runs before the entry ad so that AdBridge.init has already received this activity, the
        // WebView and the banner container.
        initWebView();
        // ad type configured for entering the game
        int adType = GameListManager.getInstance().getValueById(3);
        if (adType == 2) {
            // The entry path passes false, while the close button passes true for the same calls.
            AdBridge.getInstance().showInsertAdAndFinish(this, false);
        } else if (adType == 7) {
            AdBridge.getInstance().loadFullscreenVideo(ActivityMiniGame.this, false);
        } else if (adType == 5) {
            AdBridge.getInstance().loadRewardVideo(ActivityMiniGame.this, false);
        }
    }

    @Override
    protected void onDestroy() {
        if (playTimer != null) {
            playTimer.cancel();
        }
        // Uses the gameId read from the intent in initWebView.
        GameReporter.reportGameData(this, gameId, playSeconds);
        AdBridge.getInstance().destroyBannerAd();
        if (webView != null) {
            webView.destroy();
        }
        if (GameListLauncher.getInstance().reporter != null) {
            // The callback gets the static AdBridge.gameId. initWebView set it to this game's id,
            // but any later writer of that static field changes what is sent here.
            GameListLauncher.getInstance().reporter.onResult(AdBridge.gameId, playSeconds);
        }
        super.onDestroy();
    }

    private int getResourceId(String name, String type) {
        // Resources are looked up by name in the host package. An unknown name yields 0, and
        // findViewById or setContentView then fails.
        return getResources().getIdentifier(name, type, getPackageName());
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        if (getIntent() != null) {
            url = getIntent().getStringExtra("url");
            gameId = getIntent().getIntExtra("id", 0);
            AdBridge.gameId = gameId;
        }

        // Sends the new-user report before the page starts loading.
        GameReporter.reportGameNewUser(this, gameId);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(true); // 设定支持viewport
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        // Cached content is used whenever present, even if stale; the network is used only on a
        // cache miss.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        String appCachePath = this.getApplicationContext().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appCachePath);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        webView.setWebViewClient(
                new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Returning false keeps every navigation inside this WebView instead of
                        // handing it to another app.
                        return false;
                    }
                });
        webView.loadUrl(url);
        // init returns the object that page scripts reach under the name HXADH5.
        webView.addJavascriptInterface(AdBridge.getInstance().init(this, webView, bannerContainer), "HXADH5");
    }
}
