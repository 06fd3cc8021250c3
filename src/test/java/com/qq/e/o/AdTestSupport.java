/*
 * Shared fixture for the ad tests. Each instance starts a local server on stub data, points the
 * SDK's static config at it, resets the shared static state and builds an activity whose content
 * is a single container. The helpers let a test wait on the main looper until a condition holds,
 * feed a slot list straight into the config, search the server's recorded report lines and click
 * through a view tree. Recorder turns every listener callback into an ordered list of event names.
 */
package com.qq.e.o;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.o.ads.v2.HXSdk;
import com.qq.e.o.ads.v2.ads.banner.BannerADListener;
import com.qq.e.o.ads.v2.ads.interstitial.InterstitialADListener;
import com.qq.e.o.ads.v2.ads.nativ.NativeADListener;
import com.qq.e.o.ads.v2.ads.splash.SplashADListener;
import com.qq.e.o.ads.v2.ads.video.FullscreenVideoADListener;
import com.qq.e.o.ads.v2.ads.video.RewardVideoADListener;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.d.m.AdInfoCollection;
import com.qq.e.o.utils.JsonUtil;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import adserver.AdServer;
import hx.ad.AdTexts;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared by the ad tests: the server stand-in, SDK state, an activity with a container, a listener that records. */
public class AdTestSupport {
    public AdServer server;
    public Activity activity;
    public FrameLayout container;

    public AdTestSupport() throws Exception {
        // Port 0 lets the system pick a free port; url() then gives the address the SDK is pointed
        // at.
        server = new AdServer(0, new File("stubs/data"));
        server.start();
        HXAdConfig.SERVER_URL = server.url();
        // Static fields survive between tests in the same process, so each fixture resets them.
        // That covers the init state, the stored error, the novel and game-list flags and any
        // waiting init callback.
        HXAdConfig.INIT_STATE = 0;
        HXAdConfig.ERR_CODE = 0;
        HXAdConfig.IS_NOVEL = false;
        AdTexts.gameListVisible = false;
        HXSdk.initCallback = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    /** initSDK against the stand-in, waiting until the config is in. */
    public void init() {
        HXSdk.initSDK(activity, "ch1", "cid1");
        // initSDK returns before the config arrives, so the looper is pumped until init state 2.
        idleUntil(() -> HXAdConfig.INIT_STATE == 2);
    }

    /** The normal-mode slot list, as the server would send it. */
    public static void slots(String json) {
        // Replaces only the normal-mode list. SdkCoreTest shows that the game-list and novel lists
        // take priority when their modes are on.
        HXAdConfig.aicsList = Arrays.asList(JsonUtil.parseArray(json, AdInfoCollection.class));
    }

    public static void idleUntil(Callable<Boolean> done) {
        try {
            // Up to 250 rounds of running the main looper and then sleeping 20 ms, about 5 seconds
            // in all. This leaves time for work that finishes on other threads.
            for (int i = 0; i < 250; i++) {
                shadowOf(getMainLooper()).idle();
                if (done.call()) {
                    return;
                }
                Thread.sleep(20);
            }
            // A last check after the loop, so a condition that became true during the final sleep
            // still passes.
            assertTrue("timed out", done.call());
        } catch (Exception e) {
            // Only exceptions thrown by the condition get here. The timeout's AssertionError is
            // not an Exception, so it passes through unchanged.
            throw new AssertionError(e);
        }
    }

    public boolean reported(String... parts) {
        // Iterates under the list's lock because the server may still be adding report lines.
        synchronized (server.reports) {
            for (String line : server.reports) {
                // A line matches when every part equals one of its space-separated words. A line
                // containing "act=1 sdt=3" therefore matches the parts act=1 and sdt=3, but not
                // act=12.
                if (Arrays.stream(parts).allMatch(p -> Arrays.asList(line.split(" ")).contains(p))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Clicks the first view under root that takes clicks. */
    public static boolean click(View root) {
        // Depth-first. A view with a listener is clicked and its children are never visited. The
        // result is performClick's result, or false when nothing in the tree has a listener.
        if (root.hasOnClickListeners()) {
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (click(((ViewGroup) root).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Records every callback of every format's listener, as "name" or "name:code". */
    public static class Recorder implements BannerADListener, InterstitialADListener, NativeADListener, SplashADListener,
            RewardVideoADListener, FullscreenVideoADListener {
        /**
         * Events in arrival order. Both onSuccess overloads record "success:index", and the
         * overload with a view also keeps that view for the test to inspect.
         */
        public final List<String> events = new ArrayList<>();
        public View view;

        public boolean has(String event) {
            return events.contains(event);
        }

        public void onADClicked() { events.add("click"); }
        public void onADClosed() { events.add("close"); }
        public void onADPresent() { events.add("present"); }
        /**
         * Failures keep only the error code, so tests compare against strings such as
         * failed:200004.
         */
        public void onFailed(int index, AdError adError) { events.add("failed:" + adError.getErrorCode()); }
        public void onSuccess(int index) { events.add("success:" + index); }
        public void onADReceive() { events.add("receive"); }
        public void onADExposure() { events.add("exposure"); }
        public void onPreload() { events.add("preload"); }
        public void onSuccess(int index, View view) { this.view = view; events.add("success:" + index); }
        public void onADSkip() { events.add("skip"); }
        public void onADTimeOver() { events.add("timeover"); }
        public void onNoAD(AdError adError) { events.add("noad:" + adError.getErrorCode()); }
        public void onADExpose() { events.add("expose"); }
        public void onADLoad() { events.add("load"); }
        public void onADShow() { events.add("show"); }
        public void onSkippedVideo() { events.add("skipped"); }
        public void onVideoCached() { events.add("cached"); }
        public void onVideoComplete() { events.add("complete"); }
        public void onReward() { events.add("reward"); }
    }
}
