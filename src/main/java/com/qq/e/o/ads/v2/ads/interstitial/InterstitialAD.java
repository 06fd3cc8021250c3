/*
 * Loads one interstitial ad by running batches of delegate ads in priority order and showing the
 * best one that loads. loadAD starts a five-second timeout and requests ad parameters through the
 * base class, and handleAdInfo then builds the first batch on a worker thread through
 * createDelegates. Each delegate reports back through onSuccess or onFailed with its index. Those
 * handlers run on RunUtil's main-thread executor and update the shared statuses array, so a
 * delegate is shown only once every delegate with a lower index has failed. When a whole batch
 * fails the next batch is polled, and only when none is left does the caller's listener get
 * onFailed.
 */
package com.qq.e.o.ads.v2.ads.interstitial;

import android.app.Activity;
import android.os.CountDownTimer;

import com.qq.e.o.ads.v2.base.BaseAD;
import com.qq.e.o.ads.v2.constants.ADConstants;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.manager.ADFactory;
import com.qq.e.o.ads.v2.pi.IInterstitialAD;
import com.qq.e.o.d.m.AdInfo;
import com.qq.e.o.d.m.AdInfoCollection;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.JsonUtil;
import com.qq.e.o.utils.RunUtil;

import java.util.Locale;

/**
 * 插屏广告
 */
public class InterstitialAD extends BaseAD implements InterstitialADListener {
    /**
     * The caller's listener; only the timeout sets it to null, and every forwarder checks for
     * null, so no event reaches the caller after a timeout.
     */
    private InterstitialADListener listener;
    private Activity activity;
    /**
     * Fires onFinish once, 5000 ms after loadAD starts it, unless a live success, a receive or
     * exposure event, a request error, showAD or running out of batches cancels it first; the
     * one-second ticks do nothing. CountDownTimer delivers these callbacks on the looper of the
     * thread that created this object.
     */
    private CountDownTimer timeoutTimer = new CountDownTimer(5000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            if (listener != null) {
                ILog.e(String.format(Locale.getDefault(), "InterstitialAD onFailed code=%s, msg=%s",
                        ADConstants.Error.TIME_OUT, ADConstants.Error.TIME_OUT_STR));
                // Passes 7 as the index, as handleAdReqError does, rather than the position of a
                // delegate.
                listener.onFailed(7, new AdError(ADConstants.Error.TIME_OUT, ADConstants.Error.TIME_OUT_STR));
                listener = null;
            }
            // The delegates still loading are dropped too, so no ad shows after the timeout.
            destroy();
        }
    };

    /**
     * Delegates of the current batch in priority order, where a lower index is preferred; the
     * slots of destroyed delegates are set to null, and statuses always has the same length
     * because createDelegates replaces both arrays together.
     */
    private IInterstitialAD[] ads;
    /**
     * The delegate picked to show; showAD and closeAD do nothing while it is still null.
     */
    private IInterstitialAD currentAD;
    // 每个代理的状态：0 等待中，1 成功，2 失败，3 已放弃
    private int[] statuses;
    /**
     * Order id and apt from the latest handleAdInfo, handed to every delegate that createDelegates
     * builds.
     */
    private String orderId;
    private int apt;

    /**
     * 构造方法。
     *
     * @param activity Activity实例
     * @param listener 广告状态监听器
     */
    public InterstitialAD(Activity activity, InterstitialADListener listener) {
        // With a null activity the constructor only logs, so activity and listener both stay null.
        if (activity == null) {
            ILog.e("params error,activity=null");
            return;
        }
        ILog.i("InterstitialAD  construction");
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * 获取广告。
     */
    public void loadAD() {
        // The timer starts before the request, so the time the request itself takes counts toward
        // the five seconds.
        timeoutTimer.start();
        fetchADParams(activity.getApplicationContext(), 2);
    }

    /**
     * 展示广告。广告成功加载后，可通过此方法来展示广告；
     */
    public void showAD() {
        // Called by onSuccess and onFailed once a winner is chosen; stopping the timer here means
        // the timeout cannot fire after a winner has been picked.
        this.clear();

        cancelTimer();

        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                // currentAD is set only when a delegate wins, so an earlier call shows nothing.
                if (currentAD != null) {
                    currentAD.showAD();
                }
            }
        });
    }

    /**
     * 关闭广告。广告成功加载后，可通过此方法来手动关闭广告。
     */
    public void closeAD() {
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                // Only the winning delegate is closed; the lower-priority delegates were already
                // destroyed when it won.
                if (currentAD != null) {
                    currentAD.closeAD();
                }
            }
        });
    }

    /**
     * 销毁广告，释放资源。<br>
     * 请手动销毁没有用的InterstitialAD
     */
    public void destroy() {
        // Before any batch exists the loop below does nothing, because ads is still null.
        clear();
        cancelTimer();

        // Every delegate of the batch, the winner and those still loading, is marked abandoned and
        // destroyed, so none of them shows afterwards.
        for (int i = 0; ads != null && i < ads.length; i++) {
            statuses[i] = 3;
            if (ads[i] != null) {
                ads[i].destroy();
                ads[i] = null;
            }
        }
    }

    /**
     * 请求广告失败
     */
    @Override
    public void handleAdReqError(final int code, final String msg) {
        // Stops the timeout and reports the error with index 7; unlike the timeout, this keeps the
        // listener set.
        cancelTimer();
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFailed(7, new AdError(code, msg));
                }
            }
        });
    }

    /**
     * 获取的adInfo解析后，创建代理对象。
     */
    @Override
    public void handleAdInfo(final AdInfoCollection aics, final String orderId) {
        // Delegates are built on a new worker thread, while their callbacks still land on
        // RunUtil's main-thread executor.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // apt and orderId are set before createDelegates runs, because every delegate it
                // builds receives them.
                addAllGroups(aics);
                apt = aics.getApt();
                InterstitialAD.this.orderId = orderId;

                // False means no batch was left, the batch could not be parsed, or a delegate
                // could not be built; the caller then gets AD_INFO_ERROR.
                if (!createDelegates()) {
                    handleAdReqError(ADConstants.Error.AD_INFO_ERROR, ADConstants.Error.AD_INFO_ERROR_STR);
                }
            }
        }).start();
    }

    /**
     * 广告获取成功
     */
    @Override
    public void onADReceive() {
        cancelTimer();
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onADReceive();
                }
            }
        });
    }

    /**
     * 广告曝光回调。
     */
    @Override
    public void onADExposure() {
        cancelTimer();
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onADExposure();
                }
            }
        });
    }

    /**
     * 广告加载失败
     *
     * @param index   代理的序号
     * @param adError 错误信息
     */
    @Override
    public void onFailed(final int index, final AdError adError) {
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                // A failure from a delegate abandoned by a win, a destroy or the timeout changes
                // nothing.
                if (statuses[index] == 3) {
                    return;
                }
                statuses[index] = 2;
                ILog.e(String.format(Locale.getDefault(), "onFailed index=%d code=%s, msg=%s", index, adError.getErrorCode(), adError.getErrorMsg()));
                int i;
                // While any higher-priority delegate (a lower index) has not yet failed, this
                // failure decides nothing.
                if (index > 0) {
                    for (i = index - 1; i >= 0; i--) {
                        if (statuses[i] != 2) {
                            return;
                        }
                    }
                }

                // Every higher-priority delegate has failed, so the first later delegate that
                // already succeeded wins, and abandoned entries (3) are skipped. For example, with
                // three delegates, if 1 succeeds first the statuses become [0,1,3]; when 0 then
                // fails they are [2,1,3], and this scan shows delegate 1.
                for (i = index + 1; i < statuses.length; i++) {
                    if (statuses[i] == 0) {
                        // 下面还有 NONE 的，等待
                        return;
                    }
                    if (statuses[i] == 1) {
                        currentAD = ads[i];
                        showAD();
                        break;
                    }
                }

                // This is also reached after a winner is shown, and then the 1 in statuses keeps
                // isAllFailed false; only a batch in which every entry is 2 moves on.
                boolean isAllFailed = true;
                for (int status : statuses) {
                    if (status != 2) {
                        isAllFailed = false;
                        break;
                    }
                }
                if (isAllFailed) {
                    // createDelegates replaces ads and statuses with the next batch, whose
                    // delegates report back here with fresh indexes starting at 0.
                    if (!createDelegates()) {// 所有都失败且没有下一批，回调失败。
                        clear();
                        cancelTimer();

                        if (listener != null) {
                            // The caller receives the index and error of the last delegate to
                            // fail.
                            listener.onFailed(index, adError);
                        }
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
                // An abandoned delegate's late success is dropped, as its failure is.
                if (statuses[index] == 3) {
                    return;
                }
                // Only a success from a delegate that has not been abandoned stops the timeout.
                cancelTimer();
                statuses[index] = 1;

                /** 高优成功，销毁低优广告 */
                for (int i = index + 1; i < ads.length; i++) {
                    statuses[i] = 3;

                    if (ads[i] != null) {
                        ads[i].destroy();
                        ads[i] = null;
                    }
                }

                if (index > 0) {
                    for (int i = index - 1; i >= 0; i--) {
                        if (statuses[i] != 2) {// 还有 NONE 或 SUCCESSED 的，接着等。
                            return;
                        }
                    }
                }

                // index =0 成功了或者其它都是失败的
                currentAD = ads[index];
                showAD();
            }
        });
    }

    /**
     * 广告点击
     */
    @Override
    public void onADClicked() {
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onADClicked();
                }
            }
        });
    }

    /**
     * 广告关闭
     */
    @Override
    public void onADClosed() {
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onADClosed();
                }
            }
        });
    }

    /**
     * Builds the next batch, giving every delegate its priority index i and this object as its
     * listener, and starting every status at 0 (waiting). It returns false when poll() yields
     * null, when parsing yields null, or when the factory throws, and it stops the timeout in the
     * first two cases.
     */
    private boolean createDelegates() {
        String response = poll();
        ILog.i("make next adResp ：" + response);

        if (response == null) {
            cancelTimer();
            return false;
        } else {
            AdInfo[] adInfos = JsonUtil.parseArray(response, AdInfo.class);
            if (adInfos != null) {
                ads = new IInterstitialAD[adInfos.length];
                statuses = new int[adInfos.length];
                try {
                    for (int i = 0; i < adInfos.length; i++) {
                        // If this throws, earlier slots stay filled and later ones stay null, and
                        // the method returns false.
                        ads[i] = ADFactory.getInterstitialADDelegate(adInfos[i], apt, i, orderId, activity, this);
                    }
                } catch (Exception e) {
                    ILog.p(e);
                    return false;
                }
                return true;
            } else {
                cancelTimer();
                return false;
            }
        }
    }

    /**
     * Cancelling a timer that is not running has no effect, so every path can call this freely.
     */
    private void cancelTimer() {
        timeoutTimer.cancel();
    }
}
