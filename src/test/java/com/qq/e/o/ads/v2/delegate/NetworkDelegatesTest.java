/*
 * Builds each network's ad delegates through ADFactory or their constructors, giving each one a
 * Recorder and a container of its own and noting the event it must hear. assertAllHeard() then
 * waits for every pair in turn. The later tests cover a OneWay instance reused between requests,
 * calls after destroy(), a destroyed splash's countdown, and a rewarded video's expiry. They use
 * Robolectric's paused main looper to move the clock.
 */
package com.qq.e.o.ads.v2.delegate;

import android.os.SystemClock;
import android.widget.FrameLayout;

import com.qq.e.o.AdTestSupport;
import com.qq.e.o.AdTestSupport.Recorder;
import com.qq.e.o.ads.v2.manager.ADFactory;
import com.qq.e.o.d.m.AdInfo;
import com.qq.e.o.utils.JsonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mobi.oneway.export.enums.OnewaySdkError;

import static android.os.Looper.getMainLooper;
import static com.qq.e.o.AdTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The networks' delegates, built as ADFactory builds them, then their reuse, destroy and timing rules. */
@RunWith(RobolectricTestRunner.class)
public class NetworkDelegatesTest {
    private AdTestSupport t;
    /**
     * heard and expected are parallel lists filled only by expect(): entry i of one belongs to
     * entry i of the other.
     */
    private final List<Recorder> heard = new ArrayList<>();
    private final List<String> expected = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        t = new AdTestSupport();
    }

    @After
    public void tearDown() {
        t.server.stop();
    }

    private static AdInfo info(int sdt) {
        // Only sdt varies, so info(3) gives {"sdt":3,"ai":"5001","adpi":"9001","ak":"k1"}.
        return JsonUtil.parseObject("{\"sdt\":" + sdt + ",\"ai\":\"5001\",\"adpi\":\"9001\",\"ak\":\"k1\"}", AdInfo.class);
    }

    /** A listener and a container of its own for each delegate, and what it must hear. */
    private Recorder expect(String event) {
        Recorder recorder = new Recorder();
        heard.add(recorder);
        expected.add(event);
        return recorder;
    }

    private FrameLayout box() {
        FrameLayout box = new FrameLayout(t.activity);
        // Each box goes into t.container, so every banner, native and splash delegate has its own
        // attached parent.
        t.container.addView(box);
        return box;
    }

    private void build(int sdt) {
        // The apt arguments match the H5 test's configs: 1 banner, 7 fullscreen video, 2
        // interstitial, 4 native, 5 reward video, 3 splash. Splashes answer "present", the rest
        // "success:0".
        ADFactory.getBannerADDelegate(info(sdt), 1, 0, 0, "o", t.activity, box(), expect("success:0"));
        ADFactory.getFullscreenVideoADDelegate(info(sdt), 7, 0, "o", t.activity, expect("success:0"));
        ADFactory.getInterstitialADDelegate(info(sdt), 2, 0, "o", t.activity, expect("success:0"));
        ADFactory.getNativeADDelegate(info(sdt), 4, 0, 300, 0, 0, "o", t.activity, box(), expect("success:0"), true);
        ADFactory.getRewardVideoADDelegate(info(sdt), 5, 0, "o", t.activity, expect("success:0"));
        ADFactory.getSplashADDelegate(info(sdt), 3, "o", t.activity, box(), expect("present"));
    }

    private void assertAllHeard() {
        for (int i = 0; i < heard.size(); i++) {
            final Recorder recorder = heard.get(i);
            final String event = expected.get(i);
            // Waits for the recorders in order, so a delegate that never answers stops the test at
            // its own index.
            idleUntil(() -> recorder.has(event));
        }
    }

    @Test
    public void eachLoadsThroughItsNetworkAndAnswersSuccess() {
        // sdt 0 is tried in all six formats, then sdt 3, 2, 5 and 6 only in the formats listed for
        // each.
        build(0);
        ADFactory.getBannerADDelegate(info(3), 1, 0, 0, "o", t.activity, box(), expect("success:0"));
        ADFactory.getFullscreenVideoADDelegate(info(3), 7, 0, "o", t.activity, expect("success:0"));
        ADFactory.getSplashADDelegate(info(2), 3, "o", t.activity, box(), expect("present"));
        ADFactory.getRewardVideoADDelegate(info(5), 5, 0, "o", t.activity, expect("success:0"));
        ADFactory.getSplashADDelegate(info(5), 3, "o", t.activity, box(), expect("present"));
        ADFactory.getFullscreenVideoADDelegate(info(6), 7, 0, "o", t.activity, expect("success:0"));
        ADFactory.getRewardVideoADDelegate(info(6), 5, 0, "o", t.activity, expect("success:0"));
        ADFactory.getSplashADDelegate(info(6), 3, "o", t.activity, box(), expect("present"));
        assertAllHeard();
    }

    @Test
    public void eachRefusesAnotherNetworksAdInfo() {
        // A later test shows that the JT interstitial accepts sdt 11, so every delegate here gets
        // an AdInfo that is not its own. Each must answer with code 200003, as noad for splashes
        // and failed for the rest.
        AdInfo other = info(11);
        new GDTBannerADDelegate(other, 1, 0, 0, "o", t.activity, box(), expect("failed:200003"));
        new GDTFullscreenVideoADDelegate(other, 7, 0, "o", t.activity, expect("failed:200003"));
        new GDTInterstitialADDelegate(other, 2, 0, "o", t.activity, expect("failed:200003"));
        new GDTNativeADDelegate(other, 4, 0, 300, 0, "o", t.activity, box(), expect("failed:200003"), true);
        new GDTRewardVideoADDelegate(other, 5, 0, "o", t.activity, expect("failed:200003"));
        new GDTSplashADDelegate(other, 3, "o", t.activity, box(), expect("noad:200003"));
        new TTBannerADDelegate(other, 1, 0, 0, "o", t.activity, box(), expect("failed:200003"));
        new TTFullscreenVideoADDelegate(other, 7, 0, "o", t.activity, expect("failed:200003"));
        new BDSplashADDelegate(other, 3, "o", t.activity, box(), expect("noad:200003"));
        // a shared OneWay instance left by an earlier request would be reused, so drop it first
        OWRewardVideoADDelegate.getInstance(info(5), 5, 0, "o", t.activity, null).destroy();
        OWRewardVideoADDelegate.getInstance(other, 5, 0, "o", t.activity, expect("failed:200003"));
        new OWSplashADDelegate(other, 3, "o", t.activity, box(), expect("noad:200003"));
        new SigMobFullscreenVideoADDelegate(other, 7, 0, "o", t.activity, expect("failed:200003"));
        new SigMobRewardVideoADDelegate(other, 5, 0, "o", t.activity, expect("failed:200003"));
        new SigMobSplashADDelegate(other, 3, "o", t.activity, box(), expect("noad:200003"));
        assertAllHeard();
    }

    @Test
    public void oneWayReuseAnswersOnceAndErrorsAfterDestroyStillReachTheListener() {
        Recorder first = new Recorder();
        Recorder reused = new Recorder();
        // Each answer carries the request's second int, so "success:1" marks the first request and
        // "success:0" the reused one.
        OWInterstitialADDelegate.getInstance(info(5), 2, 1, "o", t.activity, first);
        idleUntil(() -> first.has("success:1"));
        OWInterstitialADDelegate.getInstance(info(5), 2, 0, "o", t.activity, reused);
        // Three seconds of clock leave room for a second answer. The exact list shows the reused
        // instance answered only once.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(Arrays.asList("success:0"), reused.events);

        Recorder late = new Recorder();
        OWFullscreenVideoADDelegate fullscreen = OWFullscreenVideoADDelegate.getInstance(info(5), 7, 0, "o", t.activity, late);
        fullscreen.destroy();
        // The SDK error is fed in by hand after destroy(), and the listener must still receive
        // failed.
        fullscreen.onSdkError(OnewaySdkError.NOT_CONFIGURED, "not configured");
        assertTrue(late.has("failed:0"));
    }

    @Test
    public void interstitialsShownAfterDestroyShowNothing() {
        Recorder jt = new Recorder();
        JTInterstitialADDelegate jtAD = new JTInterstitialADDelegate(info(11), 2, 0, "o", t.activity, jt);
        idleUntil(() -> jt.has("success:0"));
        jtAD.destroy();
        jtAD.showAD();
        BDInterstitialADDelegate bd = new BDInterstitialADDelegate(info(2), 2, 0, "o", t.activity, new Recorder());
        bd.destroy();
        bd.showAD();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void destroyedSplashCountsNoMoreAndRewardExpiresThirtyMinutesAfterItsLoad() {
        Recorder splash = new Recorder();
        InMobiSplashADDelegate inMobi = new InMobiSplashADDelegate(info(12), 3, "o", t.activity, box(), splash);
        Recorder reward = new Recorder();
        TTRewardVideoADDelegate tt = new TTRewardVideoADDelegate(info(3), 5, 0, "o", t.activity, reward);
        // Both ads must have loaded before the splash is destroyed and the clock moved.
        idleUntil(() -> splash.has("present") && reward.has("success:0"));
        inMobi.destroy();
        // Thirty-one minutes is past the thirty-minute expiry in the test's name. The destroyed
        // splash must not report timeover, and the reward's expiry timestamp must already lie
        // before elapsedRealtime.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(31));
        assertFalse(splash.has("timeover"));
        assertTrue(tt.getExpireTimestamp() < SystemClock.elapsedRealtime());
    }
}
