/*
 * End-to-end Robolectric tests of each ad format against the local stub server. They are followed
 * by tests of the shared loading rules: source order inside a group, falling through between
 * groups, the five-second timeout, a single failure, destroy during a load, and preload reuse and
 * expiry. Each test gets a fresh AdTestSupport, whose server is stopped afterwards. Format tests
 * call init to fetch the stub config. Rule tests set the init state to 2 and inject their own slot
 * list through slot and ad.
 */
package com.qq.e.o.ads.v2;

import com.qq.e.o.AdTestSupport;
import com.qq.e.o.AdTestSupport.Recorder;
import com.qq.e.o.HXAdConfig;
import com.qq.e.o.ads.v2.ads.banner.BannerAD;
import com.qq.e.o.ads.v2.ads.interstitial.InterstitialAD;
import com.qq.e.o.ads.v2.ads.nativ.NativeAD;
import com.qq.e.o.ads.v2.ads.splash.SplashAD;
import com.qq.e.o.ads.v2.ads.video.FullscreenVideoAD;
import com.qq.e.o.ads.v2.ads.video.RewardVideoAD;
import com.qq.e.o.ads.v2.error.AdError;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static com.qq.e.o.AdTestSupport.click;
import static com.qq.e.o.AdTestSupport.idleUntil;
import static com.qq.e.o.AdTestSupport.slots;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2 to 7 through the ad classes and the networks' stand-ins, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class AdFormatsTest {
    private AdTestSupport t;
    /**
     * A single Recorder implements every format's listener, so the same object can be passed to
     * any ad class.
     */
    private final Recorder listener = new Recorder();

    @Before
    public void setUp() throws Exception {
        t = new AdTestSupport();
    }

    @After
    public void tearDown() {
        t.server.stop();
    }

    /**
     * One ad source for the given network number. All other fields are fixed, so every network
     * gets the same JSON shape.
     */
    private static String ad(int sdt) {
        return "{\"sdt\":" + sdt + ",\"ai\":\"5001\",\"adpi\":\"http://127.0.0.1/ad\",\"ak\":\"k1\"}";
    }

    /**
     * Replaces the slot list with a single slot of type apt and iat 1. groups is a JSON array of
     * arrays of sources.
     */
    private static void slot(int apt, String groups) {
        slots("[{\"apt\":" + apt + ",\"iat\":1,\"acls\":" + groups + "}]");
    }

    /**
     * Counts the lines beginning /ad/req, so tests can tell how many loads were requested.
     */
    private long requests() {
        return t.server.reports.stream().filter(line -> line.startsWith("/ad/req")).count();
    }

    @Test
    public void splashShowsInItsContainer() {
        t.init();
        new SplashAD(t.activity, t.container, listener);
        idleUntil(() -> listener.has("present"));
        assertTrue(click(t.container));
        assertTrue(listener.has("click"));
        // After the click, an act=2 report from network 3 must reach the server.
        idleUntil(() -> t.reported("act=2", "sdt=3"));
    }

    @Test
    public void bannerShowsInItsContainer() {
        t.init();
        new BannerAD(t.activity, t.container, 0, listener).loadAD();
        idleUntil(() -> listener.has("present"));
        assertTrue(listener.has("success:0"));
        assertTrue(click(t.container));
        assertTrue(listener.has("click"));
    }

    @Test
    public void interstitialShowsAndCloses() {
        t.init();
        new InterstitialAD(t.activity, listener).loadAD();
        idleUntil(() -> listener.has("exposure"));
        // Dismissing the latest dialog closes the interstitial, and a close event must follow.
        ShadowDialog.getLatestDialog().dismiss();
        idleUntil(() -> listener.has("close"));
    }

    @Test
    public void nativeShowsInItsContainer() {
        t.init();
        new NativeAD(t.activity, t.container, 300, 0, 1, listener).loadAD();
        idleUntil(() -> listener.has("present"));
        assertTrue(t.container.getChildCount() > 0);
        click(t.container);
        idleUntil(() -> listener.has("click"));
    }

    @Test
    public void rewardVideoShowsAndRewards() {
        t.init();
        new RewardVideoAD(t.activity, listener).loadAD();
        idleUntil(() -> listener.has("close"));
        // Other events may come before show. From show on, the next four events must be exactly
        // show, complete, reward and close, in that order.
        int show = listener.events.indexOf("show");
        assertEquals(Arrays.asList("show", "complete", "reward", "close"),
                listener.events.subList(show, show + 4));
        idleUntil(() -> t.reported("act=6", "sdt=3"));
    }

    @Test
    public void fullscreenVideoShowsAndCloses() {
        t.init();
        new FullscreenVideoAD(t.activity, listener).loadAD();
        idleUntil(() -> listener.has("close"));
        assertTrue(listener.has("complete"));
        // A full-screen video plays to completion but must never grant a reward.
        assertFalse(listener.has("reward"));
        idleUntil(() -> t.reported("act=2", "sdt=4"));
    }

    @Test
    public void lowerSlotWinsAndLaterSlotsAreAbandoned() {
        // With init state 2 the load skips fetching the config, so it uses the slot list set on
        // the next line.
        HXAdConfig.INIT_STATE = 2;
        // One group holding network 3 and then network 0. The exposure must come from network 3,
        // and network 0 must never report act=2.
        slot(2, "[[" + ad(3) + "," + ad(0) + "]]");
        new InterstitialAD(t.activity, listener).loadAD();
        idleUntil(() -> listener.has("exposure"));
        idleUntil(() -> t.reported("act=2", "sdt=3"));
        assertFalse(t.reported("act=2", "sdt=0"));
    }

    @Test
    public void successBehindAWaitingSlotIsHeldUntilThatSlotFails() {
        HXAdConfig.INIT_STATE = 2;
        // the H5 page never finishes loading here, so slot 0 keeps waiting
        slot(4, "[[" + ad(1) + "," + ad(3) + "]]");
        // The last argument turns autoShow off, so a success hands the view to the listener
        // without adding it to the container.
        NativeAD nativeAD = new NativeAD(t.activity, t.container, 300, 0, 1, listener, false);
        nativeAD.loadAD();
        // Waits until network 3 reports act=1, which shows that the second source was asked while
        // the first is still waiting.
        idleUntil(() -> t.reported("/ad/log", "act=1", "sdt=3"));
        // After another half second of looper time the listener still has no view, so source 1's
        // success is being held back.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(listener.view);
        // Failing source 0 by hand releases the held success of source 1.
        nativeAD.onFailed(0, new AdError(1, "page error"));
        idleUntil(() -> listener.has("success:1"));
        assertNull("autoShow off leaves the view to the caller", listener.view.getParent());
    }

    @Test
    public void failedGroupFallsToTheNextAndTheLastFailureIsHeardOnce() {
        HXAdConfig.INIT_STATE = 2;
        // The first group's only source, network 99, fails, so the exposure has to come from
        // network 3 in the second group.
        slot(2, "[[" + ad(99) + "],[" + ad(3) + "]]");
        new InterstitialAD(t.activity, listener).loadAD();
        idleUntil(() -> listener.has("exposure"));

        Recorder second = new Recorder();
        // Both groups now fail. Even after six more seconds of looper time the listener has heard
        // exactly one event: failure 200005, with no later timeout.
        slot(2, "[[" + ad(99) + "],[" + ad(98) + "]]");
        new InterstitialAD(t.activity, second).loadAD();
        idleUntil(() -> !second.events.isEmpty());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(Arrays.asList("failed:200005"), second.events);
    }

    @Test
    public void splashInterstitialAndNativeTimeOutAfterFiveSeconds() {
        // With init stuck at state 1 every request waits, so all three loads can only end by
        // timing out.
        HXAdConfig.INIT_STATE = 1;
        Recorder splash = new Recorder();
        Recorder nativeListener = new Recorder();
        new SplashAD(t.activity, t.container, splash);
        new InterstitialAD(t.activity, listener).loadAD();
        new NativeAD(t.activity, t.container, 300, 0, 1, nativeListener).loadAD();
        // At 4.9 seconds nothing has been heard. At 5.1 seconds the splash reports noad and the
        // other two report failed, all with code 200004.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertTrue(splash.events.isEmpty());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(Arrays.asList("noad:200004"), splash.events);
        assertEquals(Arrays.asList("failed:200004"), listener.events);
        assertEquals(Arrays.asList("failed:200004"), nativeListener.events);
    }

    @Test
    public void aFailedLoadIsHeardOnceAndNothingShowsAfterIt() {
        HXAdConfig.INIT_STATE = 2;
        // Slot type 1 matches neither request, so the interstitial and the native ad each fail
        // with code 8.
        slot(1, "[[" + ad(3) + "]]");
        Recorder nativeListener = new Recorder();
        new InterstitialAD(t.activity, listener).loadAD();
        new NativeAD(t.activity, t.container, 300, 0, 1, nativeListener).loadAD();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Six seconds of looper time also pass the timeout, yet each listener holds just the one
        // failure.
        assertEquals(Arrays.asList("failed:8"), listener.events);
        assertEquals(Arrays.asList("failed:8"), nativeListener.events);

        // the H5 page never finishes loading here, so the timeout comes first
        Recorder late = new Recorder();
        slot(2, "[[" + ad(1) + "]]");
        InterstitialAD interstitial = new InterstitialAD(t.activity, late);
        interstitial.loadAD();
        idleUntil(() -> t.reported("/ad/log", "act=1", "sdt=1"));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        // A success arriving after the timeout must be ignored: no new event and no dialog.
        interstitial.onSuccess(0);
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("failed:200004"), late.events);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void destroyWhileLoadingDropsTheSlotsStillLoading() throws Exception {
        HXAdConfig.INIT_STATE = 2;
        // Two slots, one of type 7 and one native slot of type 4 with iat 1, each holding a single
        // network 0 source.
        slots("[{\"apt\":7,\"acls\":[[" + ad(0) + "]]},{\"apt\":4,\"iat\":1,\"acls\":[[" + ad(0) + "]]}]");
        Recorder nativeListener = new Recorder();
        FullscreenVideoAD video = new FullscreenVideoAD(t.activity, listener);
        NativeAD nativeAD = new NativeAD(t.activity, t.container, 300, 0, 1, nativeListener);
        video.loadAD();
        nativeAD.loadAD();
        // both delegates are built; their loads wait on the main thread, which has not run yet
        for (int i = 0; i < 250 && t.server.reports.stream().filter(line -> line.contains("act=1")).count() < 2; i++) {
            // Sleeps without running the main looper, so the queued load steps stay pending until
            // both act=1 reports reach the server.
            Thread.sleep(20);
        }
        // Destroy runs before the looper executes the queued loads. After a second of looper time,
        // the video must not show and the container must stay empty.
        video.destroy();
        nativeAD.destroy();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(listener.events.toString(), listener.has("show"));
        assertEquals(0, t.container.getChildCount());
    }

    @Test
    public void splashFallsThroughToTheNextQueuedSource() {
        HXAdConfig.INIT_STATE = 2;
        // Network 99 fails first in the group. The splash must move on to network 3 and present,
        // without any noad event.
        slot(3, "[[" + ad(99) + "," + ad(3) + "]]");
        new SplashAD(t.activity, t.container, listener);
        idleUntil(() -> listener.has("present"));
        assertFalse(listener.events.toString(), listener.events.stream().anyMatch(e -> e.startsWith("noad")));
    }

    @Test
    public void rewardVideoShownOrExpiredLoadsAgain() {
        HXAdConfig.INIT_STATE = 2;
        slot(5, "[[" + ad(0) + "]]");
        RewardVideoAD reward = new RewardVideoAD(t.activity, listener);
        reward.preloadAD();
        idleUntil(() -> listener.has("preload"));
        // A finished preload is visible through the static isPreloaded before anything is shown.
        assertTrue(RewardVideoAD.isPreloaded());
        reward.showAD(t.activity);
        idleUntil(() -> listener.has("close"));
        idleUntil(() -> requests() == 1);
        listener.events.clear();
        reward.showAD(t.activity);
        idleUntil(() -> listener.has("close"));
        // Showing again after the first show must make a new request, bringing the count to 2.
        idleUntil(() -> requests() == 2);

        Recorder expired = new Recorder();
        RewardVideoAD late = new RewardVideoAD(t.activity, expired);
        late.preloadAD();
        idleUntil(() -> expired.has("preload"));
        // 31 minutes of looper time age the preloaded ad, and nothing may show on its own in the
        // meantime.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(31));
        assertFalse(expired.has("show"));
        late.showAD(t.activity);
        idleUntil(() -> expired.has("close"));
        // The aged ad forces a fresh request when shown: one for the preload and one for the show
        // bring the total to 4.
        idleUntil(() -> requests() == 4);
    }

    @Test
    public void networkAFormatDoesNotTakeAnswers200005() {
        HXAdConfig.INIT_STATE = 2;
        // Network 4 is expected not to serve banners, so the banner load must end with failure
        // 200005.
        slot(1, "[[" + ad(4) + "]]");
        new BannerAD(t.activity, t.container, 0, listener).loadAD();
        idleUntil(() -> listener.has("failed:200005"));
    }
}
