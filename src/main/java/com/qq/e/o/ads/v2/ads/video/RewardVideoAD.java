/*
 * Runs a rewarded-video request as a waterfall. handleAdInfo queues the groups of ad configs, and
 * buildAdList turns the next group into delegates from ADFactory that load side by side. Each
 * delegate reports back through this object's listener methods with its index. adStates tracks
 * each slot (0 pending, 1 loaded, 2 failed, 3 abandoned), and the lowest index that loads while
 * every lower index has failed becomes currentAD. The winner is shown at once, or only marked
 * preloaded when preloadAD started the load, in which case showAD must be called later. Listener
 * callbacks are posted to the main thread and are replaced by a failure once the weakly held
 * Activity is gone.
 */
package com.qq.e.o.ads.v2.ads.video;

import android.app.Activity;
import android.os.SystemClock;

import com.qq.e.o.ads.v2.base.BaseAD;
import com.qq.e.o.ads.v2.constants.ADConstants;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.manager.ADFactory;
import com.qq.e.o.ads.v2.pi.IRewardVideoAD;
import com.qq.e.o.d.m.AdInfo;
import com.qq.e.o.d.m.AdInfoCollection;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.JsonUtil;
import com.qq.e.o.utils.RunUtil;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * v2版
 * <p>
 * 激励视频
 */
public class RewardVideoAD extends BaseAD implements RewardVideoADListener, IRewardVideoAD {

    /**
     * Strong copy refreshed from activityRef by ensureActivity; onSuccess and onFailed show on it,
     * so it is only as fresh as the last ensureActivity call.
     */
    private Activity activity;
    /**
     * Held weakly so the ad does not keep the Activity alive; buildAdList hands its current value
     * to each delegate.
     */
    private WeakReference<Activity> activityRef;
    private RewardVideoADListener listener;
    /**
     * adList and adStates are rebuilt together by buildAdList with one slot per AdInfo in the
     * group, and index i in both is the index the delegate passes back to onSuccess and onFailed.
     */
    private IRewardVideoAD[] adList;
    private int[] adStates;
    /**
     * The winning delegate that showAD, hasShown and getExpireTimestamp act on; null until a slot
     * wins.
     */
    private IRewardVideoAD currentAD;
    /**
     * apt comes from the response and orderId from the request; both are handed to each delegate
     * that ADFactory builds.
     */
    private int apt;
    private String orderId;

    // 预加载标记，使用了预加载不展示广告，而是调用 showAD 方法来手动展示广告
    private boolean preloading = false;
    /**
     * Static, so it is shared by every RewardVideoAD instance; it is set when a preloaded winner
     * is ready and reset by destroy and onADClosed.
     */
    private static boolean preloaded = false;

    /**
     * A null activity only logs, leaving activityRef and listener unset.
     */
    public RewardVideoAD(Activity activity, RewardVideoADListener listener) {
        if (activity == null) {
            ILog.e("params error,activity=null");
            return;
        }
        ILog.i("RewardVideoAD  construction");
        this.activityRef = new WeakReference<>(activity);
        this.listener = listener;
    }

    public static boolean isPreloaded() {
        return preloaded;
    }

    @Override
    public void destroy() {
        // Emptying the queued groups first means no later failure can rebuild the list from them.
        clear();
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                preloading = false;
                preloaded = false;

                // Every delegate of the group, the winner and those still loading, is marked
                // abandoned and destroyed, so none of them shows afterwards.
                for (int i = 0; adList != null && i < adList.length; i++) {
                    adStates[i] = 3;
                    if (adList[i] != null) {
                        adList[i].destroy();
                        adList[i] = null;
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
        // 0 means no slot has won yet; showAD compares this value against
        // SystemClock.elapsedRealtime.
        return 0;
    }

    @Override
    public void handleAdInfo(final AdInfoCollection response, final String orderId) {
        // Runs off the calling thread, so ADFactory is called from this background thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                addAllGroups(response);
                apt = response.getApt();
                RewardVideoAD.this.orderId = orderId;

                // False means there was no queued group, the group did not parse, or a delegate
                // failed to build; the listener then gets onFailed with index 7.
                if (!buildAdList()) {
                    handleAdReqError(ADConstants.Error.AD_INFO_ERROR, ADConstants.Error.AD_INFO_ERROR_STR);
                }
            }
        }).start();
    }

    /**
     * 获取广告错误处理
     */
    @Override
    public void handleAdReqError(final int errorCode, final String errorMsg) {
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFailed(7, new AdError(errorCode, errorMsg));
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
        // ensureActivity reports the failure to the listener itself when the Activity is gone. The
        // ad type passed is 5, which is not 4, so BaseAD matches on apt alone.
        if (ensureActivity()) {
            fetchADParams(activity.getApplicationContext(), 5);
        }
    }

    @Override
    public void onADClicked() {
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (ensureActivity()) {
                    if (listener != null) {
                        listener.onADClicked();
                    }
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

                // Delegates are destroyed but stay in adList, unlike destroy(), which also nulls
                // them and marks them 3.
                for (IRewardVideoAD ad : adList) {
                    if (ad != null) {
                        ad.destroy();
                    }
                }

                if (ensureActivity()) {
                    if (listener != null) {
                        listener.onADClosed();
                    }
                }
            }
        });
    }

    @Override
    public void onADExpose() {
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (ensureActivity()) {
                    if (listener != null) {
                        listener.onADExpose();
                    }
                }
            }
        });
    }

    @Override
    public void onADLoad() {
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (ensureActivity()) {
                    if (listener != null) {
                        listener.onADLoad();
                    }
                }
            }
        });
    }

    @Override
    public void onADShow() {
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (ensureActivity()) {
                    if (listener != null) {
                        listener.onADShow();
                    }
                }
            }
        });
    }

    @Override
    public void onFailed(final int index, final AdError error) {
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (adStates[index] == 3) {
                    // 之前已经成功过了
                    return;
                }

                adStates[index] = 2;
                ILog.e(String.format(Locale.getDefault(), "onFailed index=%d code=%s, msg=%s", index, error.getErrorCode(), error.getErrorMsg()));

                // A failure only moves things on when every lower index has also failed; otherwise
                // a lower, preferred slot is still pending, and its own callback decides.
                if (index > 0) {
                    boolean pre = true;
                    for (int i = index - 1; i >= 0; i--) {
                        if (adStates[i] != 2) {
                            pre = false;
                            break;
                        }
                    }
                    if (!pre) {
                        return;
                    }
                }

                // Scans upward: failed or abandoned slots are skipped, a loaded slot is made
                // currentAD and shown or marked preloaded, and a pending slot means wait. Example:
                // states [2,2,0,1] after index 1 fails; index 2 is 0, so the scan waits and index
                // 3 stays held until index 2 reports.
                boolean wait = false;
                for (int i = index + 1; i < adStates.length; i++) {
                    if (adStates[i] != 0) {
                        if (adStates[i] != 1) {
                            continue;
                        }

                        currentAD = adList[i];
                        onPreload();
                        if (!preloading) {
                            showAD(activity);
                        } else {
                            preloaded = true;
                        }
                        break;
                    }
                    wait = true;
                    break;
                }
                // With no pending slot found, wait still becomes true when any slot has not
                // failed, such as the loaded slot just picked, so only an all-failed group moves
                // on.
                if (!wait) {
                    for (int n : adStates) {
                        if (n != 2) {
                            wait = true;
                            break;
                        }
                    }
                }
                if (!wait) {
                    // Every slot failed: try the next queued group; when none is left, the
                    // listener gets this slot's error with its index.
                    if (!buildAdList()) {
                        clear();
                        notifyFailed(index, error.getErrorCode(), error.getErrorMsg());
                    }
                }
            }
        });
    }

    @Override
    public void onPreload() {
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (ensureActivity()) {
                    if (listener != null) {
                        listener.onPreload();
                    }
                }
            }
        });
    }

    @Override
    public void onReward() {
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (ensureActivity()) {
                    if (listener != null) {
                        listener.onReward();
                    }
                }
            }
        });
    }

    @Override
    public void onSkippedVideo() {
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (ensureActivity()) {
                    if (listener != null) {
                        listener.onSkippedVideo();
                    }
                }
            }
        });
    }

    @Override
    public void onSuccess(final int index) {
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                // A success wins over every higher index, so those slots are marked 3 and
                // destroyed. An abandoned slot's late success is dropped, as its failure is.
                if (adStates[index] == 3) {
                    return;
                }
                adStates[index] = 1;

                for (int i = index + 1; i < adList.length; i++) {
                    adStates[i] = 3;

                    if (adList[i] != null) {
                        adList[i].destroy();
                        adList[i] = null;
                    }
                }

                // The winner is used only once every lower index has failed; otherwise the last
                // pending lower slot's onFailed picks it up in its upward scan.
                if (index > 0) {
                    boolean pre = true;
                    for (int i = index - 1; i >= 0; i--) {
                        if (adStates[i] != 2) {
                            pre = false;
                            break;
                        }
                    }
                    if (!pre) {
                        return;
                    }
                }

                currentAD = adList[index];
                onPreload();
                // With preloading on, the caller must call showAD later, and isPreloaded reports
                // when the ad is ready.
                if (!preloading) {
                    showAD(activity);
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
                if (ensureActivity()) {
                    if (listener != null) {
                        listener.onVideoCached();
                    }
                }
            }
        });
    }

    @Override
    public void onVideoComplete() {
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (ensureActivity()) {
                    if (listener != null) {
                        listener.onVideoComplete();
                    }
                }
            }
        });
    }

    @Override
    public void preloadAD() {
        // Set before loadAD so the winner is held rather than shown.
        preloading = true;
        loadAD();
    }

    @Override
    public void showAD(final Activity target) {
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                // With no winner yet or a null target, the call does nothing.
                if (currentAD != null && target != null) {
                    if (!currentAD.hasShown()) { // 广告没有展示过
                        // Shows only while more than one second remains before the delegate's
                        // expiry. Example: an expiry of 60000 lets the ad show up to an
                        // elapsedRealtime of 58999.
                        if (SystemClock.elapsedRealtime() < (currentAD.getExpireTimestamp() - 1000L)) { // 广告没有过期

                            currentAD.showAD(target);
                        } else { // 广告过期了，不应该展示，走重新请求
                            ILog.e("激励视频广告已过期，现在重新请求并展示");
                            preloading = false; // 重置为 false
                            // With preloading off, the new round shows its winner as soon as it
                            // loads instead of waiting for another showAD call.
                            loadAD();
                        }
                    } else {
                        ILog.e("激励视频广告已展示过，现在重新请求并展示");
                        preloading = false; // 重置为 false
                        loadAD();
                    }
                }
            }
        });
    }

    /**
     * 处理返回的广告
     */
    private boolean buildAdList() {
        // Takes the next queued group; null when nothing was queued or every group is used up.
        String adResp = poll();
        ILog.i("make next adResp ：" + adResp);
        if (adResp == null) {
            return false;
        }

        AdInfo[] ais = JsonUtil.parseArray(adResp, AdInfo.class);
        if (ais == null) {
            return false;
        }

        // Both arrays are replaced, so the previous group's states are lost and every new slot
        // starts at 0.
        adList = new IRewardVideoAD[ais.length];
        adStates = new int[ais.length];

        try {
            for (int i = 0, len = ais.length; i < len; i++) {
                adList[i] = ADFactory.getRewardVideoADDelegate(ais[i], apt, i, orderId, activityRef.get(), this);
            }
            return true;
        } catch (Exception e) {
            ILog.p(e);
        }

        return false;
    }

    private boolean ensureActivity() {
        // Re-read on each call so callbacks and shows use the current Activity.
        activity = activityRef.get();
        if (activity == null) {
            // Reported with index 7 through notifyFailed, which posts the failure to the main
            // thread.
            notifyFailed(7, ADConstants.Error.REWARD_VIDEO_AD_ACTIVITY_NULL, ADConstants.Error.REWARD_VIDEO_AD_ACTIVITY_NULL_STR);
            return false;
        }
        return true;
    }

    private void notifyFailed(final int index, final int errorCode, final String errorMsg) {
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFailed(index, new AdError(errorCode, errorMsg));
                }
            }
        });
    }
}
