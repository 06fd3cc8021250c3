/*
 * Drives each ad format's H5 path end to end against a local AdServer. listener() installs a
 * config of two H5 sources and a proxy listener that records callbacks. play() fails the first
 * source's page through the delegate's own WebViewClient, then loads and clicks the second.
 * close() taps the control laid over the page. page() finds the newest delegate's WebView by
 * reflection, heardInOrder() checks the callbacks as an ordered subsequence, and reported() polls
 * the server for /ad/log lines.
 */
package com.qq.e.o.ads.v2.delegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.qq.e.o.HXAdConfig;
import com.qq.e.o.ads.v2.ads.banner.BannerAD;
import com.qq.e.o.ads.v2.ads.banner.BannerADListener;
import com.qq.e.o.ads.v2.ads.interstitial.InterstitialAD;
import com.qq.e.o.ads.v2.ads.interstitial.InterstitialADListener;
import com.qq.e.o.ads.v2.ads.nativ.NativeAD;
import com.qq.e.o.ads.v2.ads.nativ.NativeADListener;
import com.qq.e.o.ads.v2.ads.splash.SplashAD;
import com.qq.e.o.ads.v2.ads.splash.SplashADListener;
import com.qq.e.o.ads.v2.ads.video.RewardVideoAD;
import com.qq.e.o.ads.v2.ads.video.RewardVideoADListener;
import com.qq.e.o.d.m.AdInfoCollection;
import com.qq.e.o.utils.JsonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adserver.AdServer;

/**
 * Each format's H5 path from its ad class, the config's first source (an H5 page) failing and the
 * second (another H5 page) loading; the browser's part is played through the delegate's
 * WebViewClient.
 */
@RunWith(RobolectricTestRunner.class)
public class H5ADDelegateTest {
    /**
     * Method names of the callbacks the proxy listener receives, in arrival order; splash() clears
     * it between its two ads.
     */
    private final List<String> heard = new ArrayList<>();
    private AdServer server;
    private Activity activity;
    private FrameLayout box;
    /**
     * The WebView that page() returned last, so the next call waits for a different one, such as
     * the second source's page after the first fails.
     */
    private WebView last;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; url() then reports the bound one, and
        // SERVER_URL points the SDK at it.
        server = new AdServer(0, new File("stubs/data"));
        server.start();
        HXAdConfig.SERVER_URL = server.url();
        HXAdConfig.INIT_STATE = 2;
        activity = Robolectric.setupActivity(Activity.class);
        box = new FrameLayout(activity);
        activity.setContentView(box);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void banner() throws Exception {
        // listener() runs before the constructor, so aicsList already holds the apt 1 entry when
        // the banner is built.
        BannerAD ad = new BannerAD(activity, box, 0, listener(BannerADListener.class, 1));
        ad.loadAD();
        WebView page = play(ad, "ads");
        // The page sits in a wrapper that also holds the close control, and that wrapper is the
        // child added to box.
        assertSame(box, page.getParent().getParent());
        close(page);
        // Closing removes the wrapper, leaving box empty.
        assertEquals(0, box.getChildCount());
        heardInOrder("onADPresent", "onSuccess", "onADClicked", "onADClosed");
        reported("1", "2", "3", "4");
    }

    @Test
    public void nativeAd() throws Exception {
        NativeAD ad = new NativeAD(activity, box, 0, 0, 1, listener(NativeADListener.class, 4));
        ad.loadAD();
        WebView page = play(ad, "ads");
        assertSame(box, page.getParent().getParent());
        close(page);
        heardInOrder("onPreload", "onADPresent", "onADClicked", "onADClosed");
        reported("1", "2", "3", "4");
    }

    @Test
    public void interstitial() throws Exception {
        InterstitialAD ad = new InterstitialAD(activity, listener(InterstitialADListener.class, 2));
        ad.loadAD();
        close(play(ad, "ads"));
        heardInOrder("onADReceive", "onADExposure", "onADClicked", "onADClosed");
        reported("1", "2", "3", "4");
    }

    @Test
    public void rewardVideo() throws Exception {
        RewardVideoAD ad = new RewardVideoAD(activity, listener(RewardVideoADListener.class, 5));
        ad.loadAD();
        // The rewarded video keeps its delegates in an array field named adList; page() reads its
        // element 0.
        close(play(ad, "adList"));
        heardInOrder("onADLoad", "onADShow", "onADClicked", "onVideoComplete", "onReward", "onADClosed");
        reported("1", "2", "3", "4", "6");
    }

    /** Skip ends one splash, the five-second countdown another. */
    @Test
    public void splash() throws Exception {
        // Both splashes share one listener and so one heard list. No loadAD call is made, so
        // SplashAD must start loading from its constructor.
        SplashADListener listener = listener(SplashADListener.class, 3);
        close(play(new SplashAD(activity, box, listener), "splashAD"));
        heardInOrder("onADPresent", "onADClicked", "onADSkip");
        heard.clear();
        SplashAD second = new SplashAD(activity, box, listener);
        // This is the second splash's first source, left to load rather than failed as play()
        // does.
        WebView page = page(second, "splashAD");
        client(page).onPageFinished(page, "");
        // Advancing the paused main looper's clock by five seconds runs the countdown out with no
        // skip or click, so the list must hold exactly these two callbacks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(Arrays.asList("onADPresent", "onADTimeOver"), heard);
        // Reports from both splashes gather in server.reports, so each act may come from either
        // splash.
        reported("1", "2", "3", "4");
    }

    /** A listener that records the callbacks it hears; the config gives the format two H5 pages. */
    @SuppressWarnings("unchecked")
    private <T> T listener(Class<T> type, int apt) {
        // String.format fills the two %d with 1 and 2. For apt 1 this gives
        // [{apt:1,iat:1,acls:[{sdt:1,adpi:'<server>/p1'},{sdt:1,adpi:'<server>/p2'}]}]. Each call
        // replaces the global aicsList.
        String source = "[{sdt:1,adpi:'" + server.url() + "/p%d'}]";
        HXAdConfig.aicsList = Arrays.asList(JsonUtil.parseArray("[{apt:" + apt + ",iat:1,acls:["
                + String.format(source + "," + source, 1, 2) + "]}]", AdInfoCollection.class));
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            heard.add(method.getName());
            return null;
        });
    }

    /**
     * The first page fails and the ad class moves on to the second, which loads; a link in it is
     * followed. Returns the second page.
     */
    private WebView play(Object ad, String field) throws Exception {
        WebView first = page(ad, field);
        // -2 is WebViewClient.ERROR_HOST_LOOKUP. The client is told of the error directly, because
        // the local server would serve p1.
        client(first).onReceivedError(first, -2, "net::ERR_NAME_NOT_RESOLVED", "");
        WebView page = page(ad, field);
        assertEquals(server.url() + "/p2", shadowOf(page).getLastLoadedUrl());
        client(page).onPageFinished(page, "");
        idle();
        // true means the delegate took the link from the WebView and handled it by starting the
        // ACTION_VIEW intent checked next.
        assertTrue(client(page).shouldOverrideUrlLoading(page, server.url() + "/landing"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(server.url() + "/landing", intent.getDataString());
        idle();
        return page;
    }

    /** Taps the control over the page: close, or skip for a splash. */
    private void close(WebView page) {
        ((ViewGroup) page.getParent()).getChildAt(1).performClick();
        // The control must be the second child of the page's parent. idle() runs what the click
        // posts.
        idle();
    }

    /** The newest delegate's page, once the ad class (on its own thread for some) has built it. */
    private WebView page(Object ad, String field) throws Exception {
        // Up to 500 tries 10 ms apart, about five seconds, because some ad classes build their
        // delegate off the main thread. The main looper is idled on each try.
        for (int i = 0; i < 500; i++) {
            idle();
            Object delegate = ReflectionHelpers.getField(ad, field);
            if (delegate instanceof Object[]) {
                delegate = ((Object[]) delegate)[0];
            }
            WebView page = delegate == null ? null : (WebView) ReflectionHelpers.getField(delegate, "webView");
            // A page equal to last belongs to the replaced delegate, so the loop keeps waiting.
            if (page != null && page != last) {
                return last = page;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no page");
    }

    private WebViewClient client(WebView page) {
        return shadowOf(page).getWebViewClient();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void heardInOrder(String... names) {
        // For heard [onADPresent, onX, onSuccess] and names onADPresent, onSuccess, i reaches 2
        // and passes. A wrong order leaves i short, and the message prints the whole list.
        int i = 0;
        for (String name : heard) {
            if (i < names.length && name.equals(names[i])) {
                i++;
            }
        }
        assertEquals(heard.toString(), names.length, i);
    }

    /** Waits for the server to receive an H5 (sdt 1) report of each act. */
    private void reported(String... acts) throws Exception {
        for (String act : acts) {
            // Dotall matching over the list's toString needs sdt=1 directly after /ad/log, so sdt
            // must be the first field the server captured. [^,]* keeps the match inside one entry,
            // and \b stops act=1 from matching act=12.
            for (int i = 0; !server.reports.toString().matches("(?s).*/ad/log sdt=1 [^,]*act=" + act + "\\b.*"); i++) {
                assertTrue("act " + act + " in " + server.reports, i < 500);
                Thread.sleep(10);
            }
        }
    }
}
