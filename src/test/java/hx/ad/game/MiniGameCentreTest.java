/*
 * Drives the mini-game screens against the local server's data. The list activity and fragment
 * build category rows, a click opens ActivityMiniGame and records the game as recently played, and
 * the game page answers its script through AdBridge and reports play time. GameListManager and
 * AdBridge keep a static instance field, so setUp() clears both to keep one test's list or ads out
 * of the next. callback counts the results GameListLauncher reports.
 */
package hx.ad.game;

import static android.os.Looper.getMainLooper;
import static com.qq.e.o.AdTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.qq.e.o.AdTestSupport;
import com.qq.e.o.HXAdConfig;
import com.qq.e.o.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.ArrayList;

import app.context.AppContext;

@RunWith(RobolectricTestRunner.class)
public class MiniGameCentreTest {
    private AdTestSupport support;
    private int successes, failures;
    private final GameListCallback callback = new GameListCallback() {
        @Override
        public void onSuccess() {
            successes++;
        }

        @Override
        public void onFailed() {
            failures++;
        }
    };

    @Before
    public void setUp() throws Exception {
        support = new AdTestSupport(); // the server stand-in; SDK not initialised: ads only log
        AppContext.appContext = RuntimeEnvironment.getApplication(); // as HXSdk.initSDK leaves it
        // Reflection reaches each private static instance field and sets it to null, so the list
        // and bridge built by an earlier test are not reused.
        for (Class<?> singleton : new Class<?>[]{GameListManager.class, AdBridge.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @After
    public void tearDown() {
        support.server.stop();
    }

    private static String title(ListView list, int row) {
        // Each helper asks the adapter for a fresh view with no recycled one, so it reads what
        // getView builds now rather than a view on screen.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tv_title)).getText().toString();
    }

    private static View game(ListView list, int row, int index) {
        // row picks the category row; index picks the game within that row's grid.
        GridView grid = list.getAdapter().getView(row, null, list).findViewById(R.id.gv_game);
        return grid.getAdapter().getView(index, null, grid);
    }

    private static String name(View game) {
        return ((TextView) game.findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void listScreenShowsCategoriesAndOpensGamesRecentFirst() throws Exception {
        ActivityController<MiniGameListActivity> c = Robolectric.buildActivity(MiniGameListActivity.class).setup();
        ListView list = c.get().findViewById(R.id.lv_game);
        idleUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("休闲益智", title(list, 0));
        assertEquals("动作竞技", title(list, 1));
        assertEquals("12W人在玩", ((TextView) game(list, 0, 0).findViewById(R.id.tv_people)).getText().toString());

        // Opens the first game of the second category, id 201, which passes its page URL and id in
        // the intent.
        game(list, 1, 0).performClick();
        Intent started = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(ActivityMiniGame.class.getName(), started.getComponent().getClassName());
        assertEquals(support.server.url() + "/game/201.html", started.getStringExtra("url"));
        assertEquals(201, started.getIntExtra("id", 0));

        // Resuming rebuilds the list with a recently played row in front, so there are three rows
        // and the categories move down by one.
        c.pause().resume();
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("最近在玩", title(list, 0));
        assertEquals("弹球", name(game(list, 0, 0)));

        // a second game goes first; opening one again moves it up without a duplicate
        game(list, 1, 0).performClick();
        // After the shift, row 1 index 0 is the first category's first game and row 2 index 0 is
        // game 201 again. Game 201 was opened last, so it goes first, and the recent grid holds
        // two entries rather than three.
        game(list, 2, 0).performClick();
        c.pause().resume();
        ListAdapter recent = ((GridView) list.getAdapter().getView(0, null, list).findViewById(R.id.gv_game)).getAdapter();
        assertEquals(2, recent.getCount());
        assertEquals("弹球", name(game(list, 0, 0)));
        assertEquals("方块消除", name(game(list, 0, 1)));
    }

    @Test
    public void firstRowAdLeavesTheRowViewWhenRecycled() {
        // Only this test initialises the SDK, so the first row gets a native ad to hold.
        support.init();
        ListView list = Robolectric.buildActivity(MiniGameListActivity.class).setup().get().findViewById(R.id.lv_game);
        idleUntil(() -> list.getAdapter() != null);
        View row = list.getAdapter().getView(0, null, list);
        FrameLayout ad = row.findViewById(R.id._fl_native_ad);
        idleUntil(() -> ad.getChildCount() > 0);
        // Passing row as the recycled view makes getView reuse it for row 1. Its ad frame must be
        // emptied so that row 0's ad does not appear there.
        list.getAdapter().getView(1, row, list); // row zero's view recycled for the next category
        assertEquals(0, ad.getChildCount());
    }

    @Test
    public void fragmentListsTheCategories() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow runs the transaction at once, so the fragment's list can be looked up on the
        // next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HXADFragmentGameList()).commitNow();
        ListView list = host.findViewById(R.id.lv_game);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("动作竞技", title(list, 1));
    }

    @Test
    public void gamePageLoadsUrlAnswersScriptAndReportsPlayTime() throws Exception {
        // The list is loaded first; the later comment says the fullscreen video that answers
        // onFull comes from that load.
        GameListLauncher.getInstance().openGameList(support.activity, callback);
        idleUntil(() -> successes == 1);
        HXAdConfig.INIT_STATE = 2; // initialised, with no game ads configured: every ad fails
        HXAdConfig.gadsList = new ArrayList<>();
        String url = support.server.url() + "/game/101.html";
        ActivityController<ActivityMiniGame> c = Robolectric.buildActivity(ActivityMiniGame.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityMiniGame.class).putExtra("url", url).putExtra("id", 101)).setup();
        ActivityMiniGame page = c.get();
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.wv_game));
        assertEquals(url, web.getLastLoadedUrl());

        // The bridge is registered under HXADH5. Each show call takes the name of a script
        // function and is answered by loading javascript:name(1) into the page.
        AdBridge bridge = (AdBridge) web.getJavascriptInterface("HXADH5");
        bridge.showInsertAD("onInsert");
        idleUntil(() -> "javascript:onInsert(1)".equals(web.getLastLoadedUrl()));
        // no list screen loaded the videos (the page restored alone): the page's requests load them
        bridge.showRewardVideoAD("onReward");
        idleUntil(() -> "javascript:onReward(1)".equals(web.getLastLoadedUrl()));
        bridge.showFullScreenAD("onOwnFull");
        idleUntil(() -> "javascript:onOwnFull(1)".equals(web.getLastLoadedUrl()));
        // the fullscreen video loaded by the list screen answers the page's callback
        bridge.loadFullscreenVideo(page, true);
        // Runs the load posted to the main looper before the show below.
        shadowOf(getMainLooper()).idle();
        bridge.showFullScreenAD("onFull");
        idleUntil(() -> "javascript:onFull(1)".equals(web.getLastLoadedUrl()));

        // leave-game setting 7: the close button shows the fullscreen video, then closes the page
        page.findViewById(R.id.iv_close).performClick();
        idleUntil(page::isFinishing);
        // Destroys the finished page before waiting for its reports.
        c.destroy();
        idleUntil(() -> support.reported("type=gameNewUser", "gameId=101")
                && new ArrayList<>(support.server.reports).stream().anyMatch(r -> r.matches("/game/report type=gameData gameId=101 seconds=\\d+")));
    }

    @Test
    public void openGameListLoadsOnceAndReportsFailure() throws Exception {
        // Nothing listens on port 1 of this machine, so the request fails and callback counts one
        // failure.
        HXAdConfig.SERVER_URL = "http://127.0.0.1:1";
        GameListLauncher.getInstance().openGameList(support.activity, callback);
        idleUntil(() -> failures == 1);
        HXAdConfig.SERVER_URL = support.server.url();
        GameListLauncher.getInstance().openGameList(support.activity, callback);
        // The earlier failure does not block a retry: with the server's address the list loads and
        // gameListNewUser is reported.
        idleUntil(() -> successes == 1 && support.reported("type=gameListNewUser"));
        GameListLauncher.getInstance().openGameList(support.activity, callback);
        // There is no idle between the call and this check, so the count already being 2 shows
        // that the held list answered at once.
        assertEquals(2, successes); // answered at once, without a second request
        // The list loaded by the second call gives id 4 the value 7, and the manager still holds
        // it.
        assertEquals(7, GameListManager.getInstance().getValueById(4));
    }
}
