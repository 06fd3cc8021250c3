/*
 * Bridges a WebView page to the ad SDK. The page calls the JavascriptInterface methods with the
 * name of a JavaScript function, and every ad event is reported back by calling that function with
 * a status number (0 shown or preloaded, 1 failed, 2 clicked, 3 closed, 4 reward). The shared
 * instance must get init with the activity, WebView and banner container before any show call,
 * because every ad and every callback reads those fields. Reward and fullscreen ads keep one SDK
 * object each, whose listener forwards to whichever page listener the latest request stored. The
 * methods ending in Finish are native-side helpers that can end an activity once their ad closes
 * or fails.
 */
package hx.ad.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.qq.e.o.ads.v2.ads.banner.BannerAD;
import com.qq.e.o.ads.v2.ads.banner.BannerADListener;
import com.qq.e.o.ads.v2.ads.interstitial.InterstitialAD;
import com.qq.e.o.ads.v2.ads.interstitial.InterstitialADListener;
import com.qq.e.o.ads.v2.ads.video.FullscreenVideoAD;
import com.qq.e.o.ads.v2.ads.video.FullscreenVideoADListener;
import com.qq.e.o.ads.v2.ads.video.RewardVideoAD;
import com.qq.e.o.ads.v2.ads.video.RewardVideoADListener;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.utils.ILog;

import hx.ad.AdTexts;
import hx.ad.util.AdLog;

public class AdBridge {

    public static int gameId = 0;

    /**
     * Lazily created shared instance, handed out by getInstance and returned by init.
     */
    private static AdBridge instance;

    /**
     * Kept across requests so a later showFullScreenAD can show an ad that is already preloaded;
     * every loadFullscreenVideo call replaces it.
     */
    private FullscreenVideoAD faVideo; //全屏视频
    /**
     * Page-facing listener of the latest reward request; the SDK listener built in loadRewardVideo
     * reads this field when an event fires, so a newer request also receives events of an ad
     * loaded earlier.
     */
    private VideoAdCallback rvAdListener;
    private VideoAdCallback faAdListener;
    private RewardVideoAD rvVideoAd; //激励视频

    /**
     * Parent view the banner is placed in.
     */
    private ViewGroup container;
    private WebView webView;
    private Activity activity;

    //banner
    private BannerAD bannerAd;

    public AdBridge() {

    }

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static AdBridge getInstance() {
        if(instance == null) {
            instance = new AdBridge();
        }

        return instance;
    }

    /**
     * Stores the activity, WebView and container that every later ad call and callJavascript use;
     * calling it again replaces all three. It returns the shared instance field rather than this,
     * so it is meant to be chained after getInstance().
     */
    public AdBridge init(Activity act, WebView wb, ViewGroup cont) {
        webView = wb;
        activity = act;
        container = cont;

        return instance;
    }

    /**
     * Destroys any banner, then reports status 3 with type 1 at once, whether or not a banner was
     * showing.
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void closeBannerAD(final String responseCallback) {
        destroyBannerAd();
        callJavascript(responseCallback, 3, 1);
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void showBannerAD(final String responseCallback) {
        AdLog.log("请求Banner广告");
        // An earlier banner is destroyed first, so the container only ever holds the banner of the
        // latest request.
        if(bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }
        // Reports present as 0, failure as 1, click as 2 and close as 3, all tagged with type 1;
        // onSuccess reports nothing.
        bannerAd = new BannerAD(activity, container, 0, new BannerADListener() {
            @Override
            public void onADClicked() { //点击
                callJavascript(responseCallback, 2, 1);
            }

            @Override
            public void onADClosed() {//关闭
                callJavascript(responseCallback, 3, 1);
            }

            @Override
            public void onADPresent() {//曝光
                callJavascript(responseCallback, 0, 1);
            }

            @Override
            public void onFailed(int i, AdError adError) {//失败
                AdLog.log("BannerAD onFailed, eCode=" + adError.getErrorCode() + " msg:" + adError.getErrorMsg());
                callJavascript(responseCallback, 1, 1);
            }

            @Override
            public void onSuccess(int i) {//成功

            }
        });

        // Loading only starts here; the page hears of the result later through the listener.
        bannerAd.loadAD();

    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void showFullScreenAD(final String responseCallback) {
        AdLog.log("请求全屏视频");
        // Replaced before any load or show, so fullscreen events, even those of an ad loaded by an
        // earlier request, go to this request's callback with type 7.
        faAdListener = new VideoAdCallback() {
            @Override
            public void onClicked() { //点击
                callJavascript(responseCallback, 2, 7);
            }

            @Override
            public void onClosed() {//关闭
                callJavascript(responseCallback, 3, 7);
            }

            @Override
            public void onPreload() { //预加载
                callJavascript(responseCallback, 0, 7);
            }

            @Override
            public void onFailed(int index, AdError adError) { //失败
                callJavascript(responseCallback, 1, 7);
            }

            @Override
            public void onReward() { //奖励
                callJavascript(responseCallback, 4, 7);
            }
        };

        // With no ad object yet, one is built and loaded; if the class-level isPreloaded check is
        // true, the existing object is shown; otherwise the existing object loads again.
        if(faVideo == null) {
            loadFullscreenVideo(activity, false);
        } else if(FullscreenVideoAD.isPreloaded()) {
            faVideo.showAD(activity);
        } else {
            faVideo.loadAD();
        }
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void showInsertAD(final String responseCallback) {
        AdLog.log("请求插屏广告");
        // A new interstitial on every call, held in no field; its events report type 2, and
        // onADReceive only logs.
        InterstitialAD inter = new InterstitialAD(activity, new InterstitialADListener() {
            @Override
            public void onADClicked() { //点击
                callJavascript(responseCallback, 2, 2);
            }

            @Override
            public void onADClosed() {//关闭
                callJavascript(responseCallback, 3, 2);
            }

            @Override
            public void onADExposure() {//曝光
                callJavascript(responseCallback, 0, 2);
            }

            @Override
            public void onADReceive() {
                ILog.i("InterstitialAD onADReceive");
            }

            @Override
            public void onFailed(int i, AdError adError) { //失败
                callJavascript(responseCallback, 1, 2);
            }

            @Override
            public void onSuccess(int i) { //成功

            }
        });

        inter.loadAD();
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void showRewardVideoAD(final String responseCallback) {
        AdLog.log("请求激励视频广告");
        // Same mapping as the fullscreen listener, but tagged with type 5 so the page and the log
        // can tell the two apart.
        rvAdListener = new VideoAdCallback() {
            @Override
            public void onClicked() { //点击
                callJavascript(responseCallback, 2, 5);
            }

            @Override
            public void onClosed() {//关闭
                callJavascript(responseCallback, 3, 5);
            }

            @Override
            public void onPreload() { //预加载
                callJavascript(responseCallback, 0, 5);
            }

            @Override
            public void onFailed(int index, AdError adError) { //失败
                callJavascript(responseCallback, 1, 5);
            }

            @Override
            public void onReward() { //奖励
                callJavascript(responseCallback, 4, 5);
            }
        };
        // Same three-way choice as showFullScreenAD: build and load, show a preloaded ad, or load
        // the existing object again.
        if(rvVideoAd == null) {
            loadRewardVideo(activity, false);
        } else if(RewardVideoAD.isPreloaded()) {
            rvVideoAd.showAD(activity);
        } else {
            rvVideoAd.loadAD();
        }
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void showLog(String log) {
        // Lets page script write a line to the SDK log at error level.
        ILog.e(log);
    }

    /**
     * Builds a new reward ad, replaces rvVideoAd with it, and forwards its click, close, failure,
     * preload and reward events to rvAdListener when one is set.
     */
    public void loadRewardVideo(Activity activity, boolean isReloadForever) {
        rvVideoAd = new RewardVideoAD(activity, new RewardVideoADListener() {
            @Override
            public void onADClicked() {
                ILog.i("RewardVideoAD onADClicked");
                if(rvAdListener != null) {
                    ILog.e("rvAdListener onADClicked");
                    rvAdListener.onClicked();
                }
            }

            @Override
            public void onADClosed() {
                ILog.i("RewardVideoAD onADClosed");
                if(rvAdListener != null) {
                    ILog.e("rvAdListener onADClosed");
                    rvAdListener.onClosed();
                }
                // With isReloadForever, every close builds and preloads a fresh ad, so a ready ad
                // waits for the next request; with false the chain stops after this ad.
                if(isReloadForever) {
                    loadRewardVideo(activity, true);
                }
            }

            // Exposure, load, show, skip, cache and completion events are only logged and never
            // reach the page.
            @Override
            public void onADExpose() {
                ILog.i("RewardVideoAD onADExpose");
            }

            @Override
            public void onADLoad() {
                ILog.i("RewardVideoAD onADLoad");
            }

            @Override
            public void onADShow() {
                ILog.i("RewardVideoAD onADShow");
            }

            // The failure index and error pass through unchanged, and the page listener turns them
            // into status 1.
            @Override
            public void onFailed(int index, AdError adError) {
                ILog.i("RewardVideoAD onFailed, eCode=" + adError.getErrorCode() + " msg:" + adError.getErrorMsg());
                if(rvAdListener != null) {
                    ILog.e("rvAdListener onFailed");
                    rvAdListener.onFailed(index, adError);
                }
            }

            @Override
            public void onPreload() {
                ILog.i("RewardVideoAD onPreload");
                if(rvAdListener != null) {
                    ILog.e("rvAdListener onPreload");
                    rvAdListener.onPreload();
                }
            }

            @Override
            public void onReward() {
                ILog.i("RewardVideoAD onReward");
                if(rvAdListener != null) {
                    ILog.e("rvAdListener onReward");
                    rvAdListener.onReward();
                }
            }

            @Override
            public void onSkippedVideo() {
                ILog.i("RewardVideoAD onSkippedVideo");
            }

            @Override
            public void onSuccess(int i) {

            }

            @Override
            public void onVideoCached() {
                ILog.i("RewardVideoAD onVideoCached");
            }

            @Override
            public void onVideoComplete() {
                ILog.i("RewardVideoAD onVideoComplete");
            }
        });

        // The looping path only preloads, so showRewardVideoAD can later show it through the
        // isPreloaded branch; a one-off request calls loadAD.
        if(isReloadForever) {
            rvVideoAd.preloadAD();
        } else {
            rvVideoAd.loadAD();
        }

    }

    /**
     * Interstitial for native code: when isFinish is true, the given activity finishes after the
     * ad closes or fails, so the activity ends even if no ad can be shown. isFinish must not be
     * null, because the callbacks unbox it.
     */
    public void showInsertAdAndFinish(Activity activity, Boolean isFinish) {
        InterstitialAD inter = new InterstitialAD(activity, new InterstitialADListener() {
            @Override
            public void onADClicked() { //点击

            }

            @Override
            public void onADClosed() {//关闭
                if(isFinish) {
                    activity.finish();
                }

            }

            @Override
            public void onADExposure() {//曝光

            }

            @Override
            public void onADReceive() {
                ILog.i("InterstitialAD onADReceive");
            }

            @Override
            public void onFailed(int i, AdError adError) { //失败
                if(isFinish) {
                    activity.finish();
                }
            }

            @Override
            public void onSuccess(int i) { //成功

            }
        });

        inter.loadAD();
    }

    /**
     * Does nothing when no banner is held; it clears the field so the next showBannerAD starts
     * from nothing.
     */
    public void destroyBannerAd() {
        if(bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }
    }

    /**
     * Fullscreen counterpart of loadRewardVideo: builds a new ad, stores it in faVideo, and
     * forwards events to faAdListener when one is set; isReloadForever chains a preloaded
     * replacement after each close.
     */
    public void loadFullscreenVideo(Activity activity, boolean isReloadForever) {
        faVideo = new FullscreenVideoAD(activity, new FullscreenVideoADListener() {
            @Override
            public void onADClosed() {
                if(faAdListener != null) {
                    faAdListener.onClosed();
                }

                if(isReloadForever) {
                    loadFullscreenVideo(activity, true);
                }
            }

            @Override
            public void onADClicked() {
                if(faAdListener != null) {
                    faAdListener.onClicked();
                }

            }

            @Override
            public void onADExpose() {

            }

            @Override
            public void onADLoad() {

            }

            @Override
            public void onADShow() {

            }

            @Override
            public void onFailed(int i, AdError adError) {
                if(faAdListener != null) {
                    faAdListener.onFailed(i, adError);
                }

            }

            @Override
            public void onPreload() {
                if(faAdListener != null) {
                    faAdListener.onPreload();
                }

            }

            @Override
            public void onSkippedVideo() {

            }

            @Override
            public void onSuccess(int i) {

            }

            @Override
            public void onVideoCached() {

            }

            // Completion of the video is forwarded as onReward, so the page gets status 4 with
            // type 7; skipping the video reports nothing.
            @Override
            public void onVideoComplete() {
                if(faAdListener != null) {
                    faAdListener.onReward();
                }

            }
        });

        if(isReloadForever) {
            faVideo.preloadAD();
        } else {
            faVideo.loadAD();
        }
    }

    /**
     * Page-facing events shared by the reward and fullscreen ads; each show method builds one that
     * turns these events into status numbers.
     */
    public interface VideoAdCallback{
        void onClosed();
        void onFailed(int index, AdError adError);
        void onReward();
        void onClicked();
        void onPreload();
    }

    /**
     * Logs the event, then, only if a callback name was given, runs a call of that name with the
     * status on the UI thread. The UI thread is needed because JavascriptInterface calls arrive on
     * another thread and WebView must be used from the UI thread. For example, "onAd" with status
     * 3 loads "javascript:onAd(3)". The type only goes into the log line; the page receives the
     * status alone.
     */
    private void callJavascript(String responseCallback, final int status, final int type) {
        AdLog.log(AdTexts.getAdTypeName(type) + ":" + AdTexts.getStatusText(status));
        if (responseCallback != null) {
            this.activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    webView.loadUrl("javascript:" + responseCallback + "(" + status + ")");
                }
            });
        }
    }

    /**
     * One-off fullscreen ad, not stored in faVideo and not reported to the page; when finish is
     * true, the activity finishes on close or failure.
     */
    public void loadFullscreenAndFinish(Activity activity, Boolean finish) {
        FullscreenVideoAD fullscreenVideoAD = new FullscreenVideoAD(activity, new FullscreenVideoADListener() {
            @Override
            public void onADClosed() {
                if(finish) {
                    activity.finish();
                }
            }

            @Override
            public void onADClicked() {

            }

            @Override
            public void onADExpose() {

            }

            @Override
            public void onADLoad() {

            }

            @Override
            public void onADShow() {

            }

            @Override
            public void onFailed(int i, AdError adError) {
                if(finish) {
                    activity.finish();
                }
            }

            @Override
            public void onPreload() {

            }

            @Override
            public void onSkippedVideo() {

            }

            @Override
            public void onSuccess(int i) {

            }

            @Override
            public void onVideoCached() {

            }

            @Override
            public void onVideoComplete() {

            }
        });

        fullscreenVideoAD.loadAD();

    }

    /**
     * One-off reward ad, handled like loadFullscreenAndFinish; its reward and other events are
     * ignored.
     */
    public void loadRewardAndFinish(Activity activity, Boolean finish) {
        RewardVideoAD rewardVideoAD = new RewardVideoAD(activity, new RewardVideoADListener() {
            @Override
            public void onADClicked() {

            }

            @Override
            public void onADClosed() {
                if(finish) {
                    activity.finish();
                }
            }

            @Override
            public void onADExpose() {

            }

            @Override
            public void onADLoad() {

            }

            @Override
            public void onADShow() {

            }

            @Override
            public void onFailed(int i, AdError adError) {
                if(finish) {
                    activity.finish();
                }
            }

            @Override
            public void onPreload() {

            }

            @Override
            public void onReward() {

            }

            @Override
            public void onSkippedVideo() {

            }

            @Override
            public void onSuccess(int i) {

            }

            @Override
            public void onVideoCached() {

            }

            @Override
            public void onVideoComplete() {

            }
        });

        rewardVideoAD.loadAD();

    }

}
