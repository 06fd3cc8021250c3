/*
 * Turns one AdInfo into the ad-network delegate for a given format by switching on info.getSdt().
 * There is one static method for each of six formats: banner, fullscreen video, interstitial,
 * native, reward video and splash. Each method only builds or fetches the delegate and passes its
 * arguments through. Type, orderId and the ids inside AdInfo are checked by the delegate itself,
 * as TTSplashADDelegate does in its constructor. When sdt matches no case, the listener, if
 * present, gets an unsupported-type failure and the method returns null.
 */
package com.qq.e.o.ads.v2.manager;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.o.ads.v2.ads.banner.BannerADListener;
import com.qq.e.o.ads.v2.ads.interstitial.InterstitialADListener;
import com.qq.e.o.ads.v2.ads.nativ.NativeADListener;
import com.qq.e.o.ads.v2.ads.splash.SplashADListener;
import com.qq.e.o.ads.v2.ads.video.FullscreenVideoADListener;
import com.qq.e.o.ads.v2.ads.video.RewardVideoADListener;
import com.qq.e.o.ads.v2.constants.ADConstants;
import com.qq.e.o.ads.v2.constants.Type.AD_TYPE;
import com.qq.e.o.ads.v2.delegate.BDBannerADDelegate;
import com.qq.e.o.ads.v2.delegate.BDInterstitialADDelegate;
import com.qq.e.o.ads.v2.delegate.BDRewardVideoADDelegate;
import com.qq.e.o.ads.v2.delegate.BDSplashADDelegate;
import com.qq.e.o.ads.v2.delegate.GDTBannerADDelegate;
import com.qq.e.o.ads.v2.delegate.GDTFullscreenVideoADDelegate;
import com.qq.e.o.ads.v2.delegate.GDTInterstitialADDelegate;
import com.qq.e.o.ads.v2.delegate.GDTNativeADDelegate;
import com.qq.e.o.ads.v2.delegate.GDTRewardVideoADDelegate;
import com.qq.e.o.ads.v2.delegate.GDTSplashADDelegate;
import com.qq.e.o.ads.v2.delegate.H5BannerADDelegate;
import com.qq.e.o.ads.v2.delegate.H5InterstitialADDelegate;
import com.qq.e.o.ads.v2.delegate.H5NativeADDelegate;
import com.qq.e.o.ads.v2.delegate.H5RewardVideoADDelegate;
import com.qq.e.o.ads.v2.delegate.H5SplashADDelegate;
import com.qq.e.o.ads.v2.delegate.InMobiSplashADDelegate;
import com.qq.e.o.ads.v2.delegate.JTBannerADDelegate;
import com.qq.e.o.ads.v2.delegate.JTInterstitialADDelegate;
import com.qq.e.o.ads.v2.delegate.JTNativeADDelegate;
import com.qq.e.o.ads.v2.delegate.JTSplashADDelegate;
import com.qq.e.o.ads.v2.delegate.MTGFullscreenVideoADDelegate;
import com.qq.e.o.ads.v2.delegate.MTGRewardVideoADDelegate;
import com.qq.e.o.ads.v2.delegate.OWFullscreenVideoADDelegate;
import com.qq.e.o.ads.v2.delegate.OWInterstitialADDelegate;
import com.qq.e.o.ads.v2.delegate.OWRewardVideoADDelegate;
import com.qq.e.o.ads.v2.delegate.OWSplashADDelegate;
import com.qq.e.o.ads.v2.delegate.SigMobFullscreenVideoADDelegate;
import com.qq.e.o.ads.v2.delegate.SigMobRewardVideoADDelegate;
import com.qq.e.o.ads.v2.delegate.SigMobSplashADDelegate;
import com.qq.e.o.ads.v2.delegate.TTBannerADDelegate;
import com.qq.e.o.ads.v2.delegate.TTFullscreenVideoADDelegate;
import com.qq.e.o.ads.v2.delegate.TTInterstitialADDelegate;
import com.qq.e.o.ads.v2.delegate.TTNativeADDelegate;
import com.qq.e.o.ads.v2.delegate.TTRewardVideoADDelegate;
import com.qq.e.o.ads.v2.delegate.TTSplashADDelegate;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.pi.IBannerAD;
import com.qq.e.o.ads.v2.pi.IFullscreenVideoAD;
import com.qq.e.o.ads.v2.pi.IInterstitialAD;
import com.qq.e.o.ads.v2.pi.INativeAD;
import com.qq.e.o.ads.v2.pi.IRewardVideoAD;
import com.qq.e.o.ads.v2.pi.ISplashAD;
import com.qq.e.o.d.m.AdInfo;
import com.qq.e.o.utils.ILog;

import hx.ad.sdk.HYADXRewardVideoADDelegate;

/**
 * Maps AdInfo.getSdt() to a delegate for each ad format. An sdt with no delegate for that format
 * returns null and reports error 200005 to the listener, so callers must handle null. The
 * supported sdt values differ by format: 4 (MTG) appears only for fullscreen and reward video, 12
 * (INMOBI) only for splash, and 14 (HYADX) only for reward video.
 */
public final class ADFactory {
    /**
     * Banner accepts sdt 0, 1, 2, 3 and 11. Every delegate receives both the index and the height.
     */
    public static IBannerAD getBannerADDelegate(AdInfo info, final int type, int index, int height, String orderId, Activity activity, ViewGroup container, BannerADListener listener) {
        // Starts as null so the default branch can return without assigning; a banner request with
        // sdt 4, for example, reaches default, calls onFailed and returns null.
        IBannerAD delegate = null;
        // getSdt() is read once and compared with the AD_TYPE constants, which Java requires to be
        // compile-time constants for use as case labels.
        switch (info.getSdt()) {
            // GDT and TT are the only sources matched by all six methods in this class.
            case AD_TYPE.GDT:
                ILog.i("to GDT");
                delegate = new GDTBannerADDelegate(info, type, index, height, orderId, activity, container, listener);
                break;
            // BD is accepted for banner, interstitial, reward video and splash, but not for
            // fullscreen video or native.
            case AD_TYPE.BD:
                ILog.i("to BD");
                delegate = new BDBannerADDelegate(info, type, index, height, orderId, activity, container, listener);
                break;
            case AD_TYPE.TT:
                ILog.i("to TT");
                delegate = new TTBannerADDelegate(info, type, index, height, orderId, activity, container, listener);
                break;
            // H5 is accepted by every method except fullscreen video.
            case AD_TYPE.H5:
                ILog.i("to H5");
                delegate = new H5BannerADDelegate(info, type, index, height, orderId, activity, container, listener);
                break;
            // JT is accepted by banner, interstitial, native and splash, but by neither video
            // method.
            case AD_TYPE.JT:
                ILog.i("to JT");
                delegate = new JTBannerADDelegate(info, type, index, height, orderId, activity, container, listener);
                break;
            default:
                ILog.i("error to default");
                // The failure carries the caller's index; with a null listener, only the log line
                // shows that the sdt was unsupported.
                if (listener != null) {
                    listener.onFailed(index, new AdError(ADConstants.Error.UN_SUPPORT_AD_TYPE, ADConstants.Error.UN_SUPPORT_AD_TYPE_STR));
                }
                break;
        }
        return delegate;
    }

    /**
     * Fullscreen video matches GDT, TT, MTG, OW and SIGMOB, so BD, H5 and JT fall to default here;
     * unlike banner, native and splash, it takes no container.
     */
    public static IFullscreenVideoAD getFullscreenVideoADDelegate(AdInfo info, final int type, int index, String orderId, Activity activity, FullscreenVideoADListener listener) {
        IFullscreenVideoAD delegate = null;
        switch (info.getSdt()) {
            case AD_TYPE.GDT:
                ILog.i("to GDT");
                delegate = new GDTFullscreenVideoADDelegate(info, type, index, orderId, activity, listener);
                break;
            case AD_TYPE.TT:
                ILog.i("to TT");
                delegate = new TTFullscreenVideoADDelegate(info, type, index, orderId, activity, listener);
                break;
            case AD_TYPE.MTG:
                ILog.i("to MTG");
                delegate = new MTGFullscreenVideoADDelegate(info, type, index, orderId, activity, listener);
                break;
            case AD_TYPE.OW:
                ILog.i("to OW");
                // OW comes from getInstance rather than new, unlike every other fullscreen source
                // here.
                delegate = OWFullscreenVideoADDelegate.getInstance(info, type, index, orderId, activity, listener);
                break;
            // SIGMOB is matched only by fullscreen video, reward video and splash.
            case AD_TYPE.SIGMOB:
                ILog.i("to SIGMOB");
                delegate = new SigMobFullscreenVideoADDelegate(info, type, index, orderId, activity, listener);
                break;
            default:
                ILog.i("error to default");
                if (listener != null) {
                    listener.onFailed(index, new AdError(ADConstants.Error.UN_SUPPORT_AD_TYPE, ADConstants.Error.UN_SUPPORT_AD_TYPE_STR));
                }
                break;
        }
        return delegate;
    }

    /**
     * Interstitial accepts sdt 0, 1, 2, 3, 5 and 11. Its default branch reports the failure without
     * logging.
     */
    public static IInterstitialAD getInterstitialADDelegate(AdInfo info, final int type, int index, String orderId, Activity activity, InterstitialADListener listener) {
        IInterstitialAD delegate = null;
        switch (info.getSdt()) {
            case AD_TYPE.GDT:
                ILog.i("to GDT");
                delegate = new GDTInterstitialADDelegate(info, type, index, orderId, activity, listener);
                break;
            case AD_TYPE.BD:
                ILog.i("to BD");
                delegate = new BDInterstitialADDelegate(info, type, index, orderId, activity, listener);
                break;
            case AD_TYPE.TT:
                ILog.i("to TT");
                delegate = new TTInterstitialADDelegate(info, type, index, orderId, activity, listener);
                break;
            case AD_TYPE.H5:
                ILog.i("to H5");
                delegate = new H5InterstitialADDelegate(info, type, index, orderId, activity, listener);
                break;
            case AD_TYPE.OW:
                ILog.i("to OW");
                // As with fullscreen and reward video, the OW interstitial is obtained through
                // getInstance and not constructed.
                delegate = OWInterstitialADDelegate.getInstance(info, type, index, orderId, activity, listener);
                break;
            case AD_TYPE.JT:
                ILog.i("to JT");
                delegate = new JTInterstitialADDelegate(info, type, index, orderId, activity, listener);
                break;
            default:
                // With no log line in this branch, a null listener leaves the null return as the
                // only sign of an unsupported sdt.
                if (listener != null) {
                    listener.onFailed(index, new AdError(ADConstants.Error.UN_SUPPORT_AD_TYPE, ADConstants.Error.UN_SUPPORT_AD_TYPE_STR));
                }
                break;
        }
        return delegate;
    }

    /**
     * Native accepts sdt 0, 1, 3 and 11. Only the H5 and JT delegates receive posType.
     */
    public static INativeAD getNativeADDelegate(AdInfo info, final int type, int index, int adWidth, int adHeight, final int posType, String orderId, Activity activity, ViewGroup container, NativeADListener listener, boolean autoPresent) {
        INativeAD delegate = null;
        switch (info.getSdt()) {
            case AD_TYPE.GDT:
                ILog.i("to GDT");
                // autoPresent, adWidth and adHeight go through unchanged to all four native
                // delegates; the factory never reads them.
                delegate = new GDTNativeADDelegate(info, type, index, adWidth, adHeight, orderId, activity, container, listener, autoPresent);
                break;
            case AD_TYPE.TT:
                ILog.i("to TT");
                delegate = new TTNativeADDelegate(info, type, index, adWidth, adHeight, orderId, activity, container, listener, autoPresent);
                break;
            case AD_TYPE.H5:
                ILog.i("to H5");
                delegate = new H5NativeADDelegate(info, type, index, adWidth, adHeight, posType, orderId, activity, container, listener, autoPresent);
                break;
            case AD_TYPE.JT:
                ILog.i("to JT");
                delegate = new JTNativeADDelegate(info, type, index, adWidth, adHeight, posType, orderId, activity, container, listener, autoPresent);
                break;
            default:
                ILog.i("error to default");
                if (listener != null) {
                    listener.onFailed(index, new AdError(ADConstants.Error.UN_SUPPORT_AD_TYPE, ADConstants.Error.UN_SUPPORT_AD_TYPE_STR));
                }
                break;
        }
        return delegate;
    }

    /**
     * Reward video matches eight sources: GDT, BD, TT, H5, MTG, OW, SIGMOB and HYADX. Of the
     * constants used in this class, only JT and INMOBI fall to default here.
     */
    public static IRewardVideoAD getRewardVideoADDelegate(AdInfo info, final int type, int index, String orderId, Activity activity, RewardVideoADListener listener) {
        // Declared without an initializer, so Java's definite-assignment rule makes every branch
        // set it, which is why default assigns null explicitly.
        IRewardVideoAD delegate;
        switch (info.getSdt()) {
            case AD_TYPE.GDT:
                ILog.i("to GDT");
                delegate = new GDTRewardVideoADDelegate(info, type, index, orderId, activity, listener);
                break;
            case AD_TYPE.BD:
                ILog.i("to BD");
                delegate = new BDRewardVideoADDelegate(info, type, index, orderId, activity, listener);
                break;
            case AD_TYPE.TT:
                ILog.i("to TT");
                delegate = new TTRewardVideoADDelegate(info, type, index, orderId, activity, listener);
                break;
            case AD_TYPE.H5:
                ILog.i("to H5");
                delegate = new H5RewardVideoADDelegate(info, type, index, orderId, activity, listener);
                break;
            case AD_TYPE.MTG:
                ILog.i("to MTG");
                delegate = new MTGRewardVideoADDelegate(info, type, index, orderId, activity, listener);
                break;
            case AD_TYPE.OW:
                ILog.i("to OW");
                delegate = OWRewardVideoADDelegate.getInstance(info, type, index, orderId, activity, listener);
                break;
            case AD_TYPE.SIGMOB:
                ILog.i("to SIGMOB");
                delegate = new SigMobRewardVideoADDelegate(info, type, index, orderId, activity, listener);
                break;
            case AD_TYPE.HYADX:
                ILog.i("to HYADX");
                // This delegate comes from the hx.ad.sdk package rather than from the delegate
                // package used for the other sources.
                delegate = new HYADXRewardVideoADDelegate(info, type, index, orderId, activity, listener);
                break;
            default:
                ILog.i("error to default");
                if (listener != null) {
                    listener.onFailed(index, new AdError(ADConstants.Error.UN_SUPPORT_AD_TYPE, ADConstants.Error.UN_SUPPORT_AD_TYPE_STR));
                }
                delegate = null;
                break;
        }
        return delegate;
    }

    /**
     * Splash accepts sdt 0, 1, 2, 3, 5, 6, 11 and 12. Failure goes through onNoAD without an
     * index. Here OW is constructed with new, not taken from getInstance.
     */
    public static ISplashAD getSplashADDelegate(AdInfo info, final int type, String orderId, Activity activity, ViewGroup container, SplashADListener listener) {
        // Splash delegates take a container but no index, so the failure path cannot report an
        // index either.
        ISplashAD delegate = null;
        switch (info.getSdt()) {

            case AD_TYPE.GDT:
                ILog.i("to GDT");
                delegate = new GDTSplashADDelegate(info, type, orderId, activity, container, listener);
                break;
            case AD_TYPE.TT:
                ILog.i("to TT");
                // TTSplashADDelegate starts its request in its constructor, so for TT this line
                // already begins loading, and its own checks run before the delegate is returned.
                delegate = new TTSplashADDelegate(info, type, orderId, activity, container, listener);
                break;
            case AD_TYPE.BD:
                ILog.i("to BD");
                delegate = new BDSplashADDelegate(info, type, orderId, activity, container, listener);
                break;
            case AD_TYPE.H5:
                ILog.i("to H5");
                delegate = new H5SplashADDelegate(info, type, orderId, activity, container, listener);
                break;
            case AD_TYPE.OW:
                ILog.i("to OW");
                delegate = new OWSplashADDelegate(info, type, orderId, activity, container, listener);
                break;
            case AD_TYPE.SIGMOB:
                ILog.i("to SIGMOB");
                delegate = new SigMobSplashADDelegate(info, type, orderId, activity, container, listener);
                break;
            case AD_TYPE.JT:
                ILog.i("to JT");
                delegate = new JTSplashADDelegate(info, type, orderId, activity, container, listener);
                break;
            case AD_TYPE.INMOBI:
                ILog.i("to INMOBI");
                delegate = new InMobiSplashADDelegate(info, type, orderId, activity, container, listener);
                break;
            default:
                ILog.i("error to default");
                if (listener != null) {
                    // Splash load failures in TTSplashADDelegate also arrive through onNoAD, so a
                    // listener tells an unsupported sdt apart only by the AdError code.
                    listener.onNoAD(new AdError(ADConstants.Error.UN_SUPPORT_AD_TYPE, ADConstants.Error.UN_SUPPORT_AD_TYPE_STR));
                }
                break;
        }
        return delegate;
    }
}
