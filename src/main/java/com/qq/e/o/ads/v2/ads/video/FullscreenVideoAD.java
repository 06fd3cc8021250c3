/*
 * Loads fullscreen video ads as a ranked race. Each poll() yields a JSON array, and every entry in
 * it is built as a delegate at once, with its position as its rank and a parallel states array.
 * Delegates report success or failure by index, and these reports are handled on the main thread.
 * The winner is the lowest index that has succeeded once every lower index has failed, and a
 * success cancels all higher indices. If the whole group fails, the next group is loaded, and the
 * caller hears onFailed only when none remain. The winner is shown at once, or kept for a later
 * showAD when preloadAD started the load.
 */
package com.qq.e.o.ads.v2.ads.video;

import android.app.Activity;

import com.qq.e.o.ads.v2.base.BaseAD;
import com.qq.e.o.ads.v2.constants.ADConstants;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.manager.ADFactory;
import com.qq.e.o.ads.v2.pi.IFullscreenVideoAD;
import com.qq.e.o.d.m.AdInfo;
import com.qq.e.o.d.m.AdInfoCollection;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.JsonUtil;
import com.qq.e.o.utils.RunUtil;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class FullscreenVideoAD extends BaseAD implements FullscreenVideoADListener, IFullscreenVideoAD {

    private Activity activity;
    private FullscreenVideoADListener listener;
    private int apt;
    private String orderId;

    private IFullscreenVideoAD currentAD;
    /**
     * Parallel to states and the same length as it; both arrays are replaced each time loadNextAd
     * builds a new group.
     */
    private IFullscreenVideoAD[] ads;
    // load state per ad: 0 loading, 1 success, 2 failed, 3 cancelled
    private int[] states;

    /**
     * Only a weak reference is held. checkActivity copies it into the activity field before each
     * use.
     */
    private WeakReference<Activity> activityRef;

    /**
     * Set by preloadAD. It decides whether the winner is shown at once or only marked as
     * preloaded.
     */
    private boolean preloading = false;
    /**
     * Static, so one value is shared by every instance. It is set when a winner is kept in preload
     * mode and cleared on close or destroy.
     */
    private static boolean preloaded;

    public static boolean isPreloaded() {
        return preloaded;
    }

    public FullscreenVideoAD(Activity activity, FullscreenVideoADListener listener) {
        if (activity == null) {
            ILog.e("params error,activity=null");
            return;
        }

        ILog.i("FullscreenVideoAD  construction");
        this.activityRef = new WeakReference<>(activity);
        this.listener = listener;
    }

    @Override
    public void destroy() {
        clear();
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                preloading = false;
                preloaded = false;
                // Every delegate of the group, the winner and those still loading, is marked
                // abandoned and destroyed, so none of them shows afterwards.
                for (int i = 0; ads != null && i < ads.length; i++) {
                    states[i] = 3;
                    if (ads[i] != null) {
                        ads[i].destroy();
                        ads[i] = null;
                    }
                }
            }
        });
    }

    @Override
    public long getExpireTimestamp() {
        if (currentAD != null) {
            return currentAD.getExpireTimestamp();
        }
        return 0;
    }

    @Override
    public void handleAdInfo(final AdInfoCollection response, final String orderId) {
        // Groups are parsed and delegates are built on a new thread. Their results come back
        // through onSuccess and onFailed, which switch to the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FullscreenVideoAD.this.addAllGroups(response);
                apt = response.getApt();
                FullscreenVideoAD.this.orderId = orderId;
                if (!loadNextAd()) {
                    FullscreenVideoAD.this.handleAdReqError(ADConstants.Error.AD_INFO_ERROR, ADConstants.Error.AD_INFO_ERROR_STR);
                }
            }
        }).start();
    }

    @Override
    public void handleAdReqError(final int code, final String errorMsg) {
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {

                    // Passes 7, the same number used as the ad type in loadAD, as the index.
                    listener.onFailed(7, new AdError(code, errorMsg));
                }
            }
        });
    }

    @Override
    public boolean hasShown() {
        if (currentAD != null) {
            return currentAD.hasShown();
        }
        return false;
    }

    @Override
    public void loadAD() {
        // checkActivity also reports a failure to the caller when the activity is gone, so a load
        // with no activity still ends in onFailed.
        if (checkActivity()) {

            // 7: fullscreen video ad type
            fetchADParams(activity.getApplicationContext(), 7);
        }
    }

    @Override
    public void onADClicked() {
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (checkActivity() && listener != null) {

                    listener.onADClicked();
                }
            }
        });
    }

    @Override
    public void onADClosed() {
        clear();
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                preloading = false;
                preloaded = false;
                for (IFullscreenVideoAD ad : ads) {
                    if (ad != null) {

                        ad.destroy();
                    }
                }
                if (checkActivity() && listener != null) {

                    listener.onADClosed();
                }
            }
        });

    }

    @Override
    public void onADExpose() {
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (checkActivity() && listener != null) {

                    listener.onADExpose();
                }
            }
        });
    }

    @Override
    public void onADLoad() {
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (checkActivity() && listener != null) {

                    listener.onADLoad();
                }
            }
        });
    }

    @Override
    public void onADShow() {
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (checkActivity() && listener != null) {

                    listener.onADShow();
                }
            }
        });
    }

    @Override
    public void onFailed(final int index, final AdError ade) {
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {

                // Worked case with three delegates, all in state 0. Index 2 succeeds first and
                // waits because index 1 is still 0. Index 0 fails and stops at index 1, which is
                // still loading. Index 1 fails, finds every lower index failed, skips to index 2
                // in state 1, and makes it the winner.
                if (states[index] == 3) {
                    return;
                }
                states[index] = 2;
                ILog.e(String.format(Locale.getDefault(), "onFailed index=%d code=%s, msg=%s", index, ade.getErrorCode(), ade.getErrorMsg()));

                // A lower index that is still loading or has succeeded outranks everything above
                // it, so it settles the outcome instead.
                for (int i = index - 1; i >= 0; i--) {

                    if (states[i] != 2) {
                        return;
                    }
                }
                // Takes the first succeeded index above this one, skips failed ones, and stops at
                // any still loading, because that one must report first.
                for (int i = index + 1; i < states.length; i++) {

                    if (states[i] == 0) {
                        return;
                    }
                    if (states[i] != 1) {
                        continue;
                    }
                    currentAD = ads[i];
                    onPreload();
                    if (!preloading) {

                        showAD(FullscreenVideoAD.this.activity);
                    } else {
                        preloaded = true;
                    }
                    break;
                }
                // Cancelled entries (state 3) keep this false. The group therefore counts as
                // failed only if every delegate reported failure.
                boolean allFailed = true;
                for (int state : states) {
                    if (state != 2) {

                        allFailed = false;
                        break;
                    }
                }
                // The next group is tried. Only when none is left does the caller get this
                // delegate's index and error.
                if (allFailed && !loadNextAd()) {

                    clear();
                    notifyFailed(index, ade.getErrorCode(), ade.getErrorMsg());
                }
            }
        });
    }

    @Override
    public void onPreload() {
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (checkActivity() && listener != null) {

                    listener.onPreload();
                }
            }
        });
    }

    @Override
    public void onSkippedVideo() {
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (checkActivity() && listener != null) {

                    listener.onSkippedVideo();
                }
            }
        });
    }

    @Override
    public void onSuccess(final int index) {
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                // An abandoned delegate's late success is dropped, as its failure is.
                if (states[index] == 3) {
                    return;
                }
                states[index] = 1;
                // A success outranks every higher index, so those delegates are cancelled and
                // destroyed even if they are still loading.
                for (int i = index + 1; i < ads.length; i++) {

                    states[i] = 3;
                    if (ads[i] != null) {
                        ads[i].destroy();
                        ads[i] = null;
                    }
                }
                // Any lower index not yet failed may still win. When the last of them fails,
                // onFailed finds this success and picks it.
                for (int i = index - 1; i >= 0; i--) {

                    if (states[i] != 2) {
                        return;
                    }
                }
                currentAD = ads[index];
                onPreload();
                if (!preloading) {
                    showAD(FullscreenVideoAD.this.activity);
                } else {
                    preloaded = true;
                }
            }
        });
    }

    @Override
    public void onVideoCached() {
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (checkActivity() && listener != null) {

                    listener.onVideoCached();
                }
            }
        });
    }

    @Override
    public void onVideoComplete() {
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (checkActivity() && listener != null) {

                    listener.onVideoComplete();
                }
            }
        });
    }

    @Override
    public void preloadAD() {
        // The flag is set before loadAD, so it is already in place when the winner is chosen.
        preloading = true;
        loadAD();
    }

    @Override
    public void showAD(final Activity targetActivity) {
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                // Does nothing until a winner has been chosen.
                if (currentAD != null && targetActivity != null) {

                    currentAD.showAD(targetActivity);
                }
            }
        });
    }

    /**
     * Returns false when poll() yields null, when the array fails to parse, or when a factory call
     * throws. The new states array starts at 0 for every entry, meaning loading. Each delegate
     * receives its index i and reports it back in onSuccess or onFailed.
     */
    private boolean loadNextAd() {
        String adRespStr = poll();
        ILog.i("make next adResp \uff1a" + adRespStr);
        if (adRespStr == null) {
            return false;
        }

        AdInfo[] adInfos = JsonUtil.parseArray(adRespStr, AdInfo.class);
        if (adInfos == null) {
            return false;
        }
        ads = new IFullscreenVideoAD[adInfos.length];
        states = new int[adInfos.length];

        try {

            for (int i = 0; i < adInfos.length; i++) {

                ads[i] = ADFactory.getFullscreenVideoADDelegate(adInfos[i], apt, i, orderId, activityRef.get(), this);
            }
            return true;
        } catch (Exception e) {
            ILog.p(e);
            return false;
        }
    }

    /**
     * Refreshes the activity field from the weak reference. If the activity is gone, it reports a
     * failure with index 7 and returns false, so callers skip forwarding.
     */
    private boolean checkActivity() {
        this.activity = activityRef.get();
        if (this.activity == null) {
            notifyFailed(7, ADConstants.Error.REWARD_VIDEO_AD_ACTIVITY_NULL, ADConstants.Error.REWARD_VIDEO_AD_ACTIVITY_NULL_STR);
            return false;
        }
        return true;
    }

    /**
     * Unlike handleAdReqError, this passes the given index through and leaves the listener in
     * place, so it can run more than once.
     */
    private void notifyFailed(final int index, final int code, final String msg) {
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (null != listener) {

                    listener.onFailed(index, new AdError(code, msg));
                }
            }
        });
    }

}
