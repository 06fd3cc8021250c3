/*
 * Robolectric tests of SDK initialisation, event reporting and the checks BaseAD makes before any
 * ad request, run against the local stub server from AdTestSupport. Probe subclasses BaseAD so
 * that fetchADParams can be called directly, with its outcome read from two fields and no ad
 * format attached. Tests either go through init or set the static config by hand to reach one rule
 * at a time.
 */
package com.qq.e.o.ads.v2.base;

import android.content.Context;

import com.qq.e.o.AdTestSupport;
import com.qq.e.o.HXAdConfig;
import com.qq.e.o.ads.v2.HXSdk;
import com.qq.e.o.ads.v2.ads.interstitial.InterstitialAD;
import com.qq.e.o.d.m.AdInfoCollection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.Arrays;

import app.context.AppContext;
import hx.ad.AdTexts;

import static com.qq.e.o.AdTestSupport.idleUntil;
import static com.qq.e.o.AdTestSupport.slots;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Job 1 (initialise the SDK), job 8 (ad event reports) and the rules BaseAD applies to every request. */
@RunWith(RobolectricTestRunner.class)
public class SdkCoreTest {
    private AdTestSupport t;

    @Before
    public void setUp() throws Exception {
        t = new AdTestSupport();
    }

    @After
    public void tearDown() {
        t.server.stop();
    }

    @Test
    public void initFetchesConfigAndRunsWaitingCallback() {
        // A one-element array lets the lambda set a flag that a local variable could not hold.
        final boolean[] completed = {false};
        HXSdk.initCallback = () -> completed[0] = true;
        HXSdk.initSDK(t.activity, "ch1", "cid1");
        // initSDK returns at state 1 while the fetch is still running; state 2 marks the config as
        // loaded.
        assertEquals(1, HXAdConfig.INIT_STATE);
        idleUntil(() -> HXAdConfig.INIT_STATE == 2);
        assertTrue(completed[0]);
        // The waiting callback runs and is then cleared.
        assertNull(HXSdk.initCallback);
        // The stub data gives six normal slots, two novel slots and five game-list slots.
        assertEquals(6, HXAdConfig.aicsList.size());
        assertEquals(2, HXAdConfig.nadsList.size());
        assertEquals(5, HXAdConfig.gadsList.size());
        // Init keeps the application context, not the activity, in AppContext.
        assertSame(t.activity.getApplicationContext(), AppContext.appContext);
    }

    @Test
    public void failedInitIsRetriedByTheNextAdRequest() throws Exception {
        // Binding a socket and then closing it leaves a local port with nothing listening, so the
        // init request fails and the state becomes -1.
        ServerSocket closed = new ServerSocket(0);
        HXAdConfig.SERVER_URL = "http://127.0.0.1:" + closed.getLocalPort();
        closed.close();
        HXSdk.initSDK(t.activity, "ch1", "cid1");
        idleUntil(() -> HXAdConfig.INIT_STATE == -1);

        // With the working server restored, an ad load must redo init by itself, reach state 2 and
        // send its request.
        HXAdConfig.SERVER_URL = t.server.url();
        AdTestSupport.Recorder listener = new AdTestSupport.Recorder();
        new InterstitialAD(t.activity, listener).loadAD();
        idleUntil(() -> listener.has("exposure"));
        assertEquals(2, HXAdConfig.INIT_STATE);
        assertTrue(t.reported("/ad/req"));
    }

    @Test
    public void everyRequestWaitingForInitIsSent() {
        // Both probes ask while init is pending. After init each one must get the slot of its own
        // type, so no waiting request is lost or answered with another request's slot.
        HXAdConfig.INIT_STATE = 1;
        Probe first = new Probe();
        Probe second = new Probe();
        first.fetchADParams(t.activity, 2);
        second.fetchADParams(t.activity, 3);
        t.init();
        assertEquals(2, first.info.getApt());
        assertEquals(3, second.info.getApt());
    }

    @Test
    public void adEventsReachTheServerWithTheirActCodes() {
        t.init();
        // An empty anonymous subclass is enough to call the report helpers directly.
        BaseADDelegate delegate = new BaseADDelegate() {
        };
        Context context = t.activity.getApplicationContext();
        delegate.adReq(context, 3, 2, "o1");
        delegate.adShow(context, 3, 2, "o1");
        delegate.adClick(context, 3, 2, "o1");
        delegate.adError(context, 3, 2, "o1", "7");
        delegate.adVideoCached(context, 3, 5, "o1");
        delegate.adVideoComplete(context, 3, 5, "o1");
        // The six calls must produce reports act=1 to act=6, all for network 3 and order o1. The
        // loop checks that each code arrives, not which call sent it.
        for (int act = 1; act <= 6; act++) {
            final String code = "act=" + act;
            idleUntil(() -> t.reported("/ad/log", code, "sdt=3", "oid=o1"));
        }
    }

    /** A BaseAD that only records what sendAdRequest hands it. */
    private static class Probe extends BaseAD {
        /**
         * -1 means no error has been handed over; tests reset it before each new call.
         */
        int error = -1;
        AdInfoCollection info;

        @Override
        public void handleAdReqError(int errorCode, String errorMsg) {
            error = errorCode;
        }

        @Override
        public void handleAdInfo(AdInfoCollection response, String orderId) {
            info = response;
        }
    }

    @Test
    public void storedErrorShortCircuitsEveryRequest() {
        HXAdConfig.INIT_STATE = 2;
        // With a stored error code every request fails at once with that code. No slot is handed
        // over, and AD_OPEN ends up false.
        HXAdConfig.ERR_CODE = 9;
        HXAdConfig.AD_OPEN = true;
        slots("[{\"apt\":2,\"acls\":[]}]");
        Probe probe = new Probe();
        probe.fetchADParams(t.activity, 2);
        assertEquals(9, probe.error);
        assertNull(probe.info);
        assertFalse(HXAdConfig.AD_OPEN);
    }

    @Test
    public void slotListIsChosenByGameListModeThenNovelMode() {
        HXAdConfig.INIT_STATE = 2;
        // Three separate parses of the same slot give distinct objects, so assertSame can show
        // which list a request drew from.
        slots("[{\"apt\":2}]");
        AdInfoCollection normal = HXAdConfig.aicsList.get(0);
        slots("[{\"apt\":2}]");
        AdInfoCollection novel = HXAdConfig.aicsList.get(0);
        slots("[{\"apt\":2}]");
        AdInfoCollection game = HXAdConfig.aicsList.get(0);
        HXAdConfig.aicsList = Arrays.asList(normal);
        HXAdConfig.nadsList = Arrays.asList(novel);
        HXAdConfig.gadsList = Arrays.asList(game);
        AdTexts.gameListVisible = true;
        HXAdConfig.IS_NOVEL = true;
        Probe probe = new Probe();
        // Priority order: the game-list list while the game list is visible, then the novel list
        // in novel mode, then the normal list.
        probe.fetchADParams(t.activity, 2);
        assertSame(game, probe.info);
        AdTexts.gameListVisible = false;
        probe.fetchADParams(t.activity, 2);
        assertSame(novel, probe.info);
        HXAdConfig.IS_NOVEL = false;
        probe.fetchADParams(t.activity, 2);
        assertSame(normal, probe.info);
    }

    @Test
    public void slotMustMatchTypeAndNativeAlsoItsPosType() {
        HXAdConfig.INIT_STATE = 2;
        slots("[{\"apt\":4,\"iat\":1}]");
        Probe probe = new Probe();
        // A type 4 slot does not serve a type 1 request, which fails with error 8.
        probe.fetchADParams(t.activity, 1);
        assertEquals(8, probe.error);
        probe.error = -1;
        // A native request also passes a position type that must equal the slot's iat. Here 2
        // fails with error 8, and 1 receives the slot.
        probe.fetchADParams(t.activity, 4, 2);
        assertEquals(8, probe.error);
        assertNull(probe.info);
        probe.error = -1;
        probe.fetchADParams(t.activity, 4, 1);
        assertEquals(-1, probe.error);
        assertSame(HXAdConfig.aicsList.get(0), probe.info);
    }
}
