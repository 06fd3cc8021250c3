/*
 * Wraps an MTGInterstitialVideoHandler as a full-screen video delegate that starts loading as soon
 * as it is built. The constructor checks the sdt and the ad format, reports the request, and then,
 * on the main thread, initialises MTGManager and creates and loads the handler with this object as
 * its listener. Each handler callback is forwarded to mADListener and, where a report exists, sent
 * through the base class helpers with AD_TYPE.MTG and format 7. showAD plays the video only after
 * the handler says it is ready; loadAD and preloadAD do nothing.
 */
package com.qq.e.o.ads.v2.delegate;

import android.app.Activity;
import android.text.TextUtils;

import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;
import com.qq.e.o.ads.v2.ads.video.FullscreenVideoADListener;
import com.qq.e.o.ads.v2.base.BaseFullscreenVideoADDelegate;
import com.qq.e.o.ads.v2.constants.Type.AD_TYPE;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.manager.MTGManager;
import com.qq.e.o.ads.v2.pi.IFullscreenVideoAD;
import com.qq.e.o.d.m.AdInfo;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.RunUtil;

public class MTGFullscreenVideoADDelegate extends BaseFullscreenVideoADDelegate implements InterstitialVideoListener, IFullscreenVideoAD {

    /**
     * Set only by loadVideo. It stays null when validation fails, and in that case showAD does
     * nothing.
     */
    private MTGInterstitialVideoHandler interstitialVideoHandler;

    public MTGFullscreenVideoADDelegate(AdInfo adInfo, int type, int index, String orderId, Activity activity, FullscreenVideoADListener mADListener) {
        super(activity, adInfo, index, orderId, mADListener);
        // Loading begins here, so callers get load callbacks without calling loadAD.
        handleAdInfo(adInfo, type);
    }

    private void requestAd(AdInfo adInfo, int type) {
        // Only ad format 7 is accepted here. Any other value reports a request error and nothing is
        // loaded.
        if (type != 7) {
            handleAdReqError();
            return;
        }
        String appId = adInfo.getAi();
        String appKey = adInfo.getAk();
        String placeID = adInfo.getAdpi();
        // appKey is not checked; only the app id and placement id must be non-empty. If either is
        // empty, an error is reported and no request report is sent, because adReq runs only in
        // the else branch.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(placeID)) {
            handleAdReqError();
        } else {
            adReq(mActivity.getApplicationContext(), AD_TYPE.MTG, 7, mOrderId);
            // MTGManager.init and loadVideo run on the main thread through RunUtil, whatever
            // thread built the delegate. The three values are captured from this call's locals.
            RunUtil.get().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    MTGManager.init(mActivity, appId, appKey);
                    loadVideo(placeID);
                }
            });
        }
    }

    @Override
    public void loadAD() {

    }

    @Override
    public void preloadAD() {

    }

    @Override
    public boolean hasShown() {
        return false;
    }

    @Override
    public long getExpireTimestamp() {
        return 0;
    }

    @Override
    public void destroy() {
        // Only drops the reference, so a later showAD finds no handler and does nothing.
        if (interstitialVideoHandler != null) {
            interstitialVideoHandler = null;
        }
    }

    @Override
    public void onLoadSuccess(String s) {
        // onADLoad comes before onSuccess with the stored index. No report is sent here; the cache
        // report follows in onVideoLoadSuccess.
        if (null != mADListener) {
            mADListener.onADLoad();
            mADListener.onSuccess(mAdIndex);
        }
    }

    @Override
    public void onVideoLoadSuccess(String s) {
        if (null != mADListener) {
            mADListener.onVideoCached();
        }
        adVideoCached(mActivity.getApplicationContext(), AD_TYPE.MTG, 7, mOrderId);
    }

    @Override
    public void onVideoLoadFail(String message) {
        // Load failures and show failures both send an empty reason string and pass the SDK
        // message on with code 0.
        adError(mActivity.getApplicationContext(), AD_TYPE.MTG, 7, mOrderId, "");
        if (null != mADListener) {
            mADListener.onFailed(mAdIndex, new AdError(0, message));
        }
    }

    @Override
    public void onShowFail(String message) {
        adError(mActivity.getApplicationContext(), AD_TYPE.MTG, 7, mOrderId, "");
        if (null != mADListener) {
            mADListener.onFailed(mAdIndex, new AdError(0, message));
        }
    }

    @Override
    public void onAdShow() {
        if (null != mADListener) {
            mADListener.onADShow();
        }
        adShow(mActivity.getApplicationContext(), AD_TYPE.MTG, 7, mOrderId);
    }

    @Override
    public void onAdClose(boolean b) {
        if (null != mADListener) {
            mADListener.onADClosed();
        }
    }

    @Override
    public void onVideoAdClicked(String s) {
        if (null != mADListener) {
            mADListener.onADClicked();
        }
        adClick(mActivity.getApplicationContext(), AD_TYPE.MTG, 7, mOrderId);
    }

    @Override
    public void onVideoComplete(String s) {
        if (null != mADListener) {
            mADListener.onVideoComplete();
        }
        adVideoComplete(mActivity.getApplicationContext(), AD_TYPE.MTG, 7, mOrderId);
    }

    @Override
    public void onEndcardShow(String s) {

    }

    @Override
    public void showAD(Activity activity) {
        // If the handler is missing or not ready, the call is dropped and no failure is reported.
        if (null != interstitialVideoHandler && interstitialVideoHandler.isReady()) {
            interstitialVideoHandler.show();
        }
    }

    private void handleAdInfo(AdInfo adInfo, int type) {
        // The sdt value must be 4. It is checked before type, so a wrong sdt never reaches
        // requestAd.
        if (adInfo.getSdt() != AD_TYPE.MTG) {
            handleAdReqError();
            return;
        }
        ILog.i("handleAdInfo MTG fullscreen video AdInfo : " + adInfo.toString());
        requestAd(adInfo, type);
    }

    private void loadVideo(final String placementId) {
        // Each call replaces any earlier handler, and the new one calls back into this delegate.
        interstitialVideoHandler = new MTGInterstitialVideoHandler(mActivity, placementId);
        interstitialVideoHandler.setInterstitialVideoListener(this);
        interstitialVideoHandler.load();
    }

}
