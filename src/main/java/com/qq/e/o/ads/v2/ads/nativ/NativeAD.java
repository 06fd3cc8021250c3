/*
 * Loads one native ad by trying batches of delegate ads in priority order, then shows the winner,
 * stores it as preloaded, or hands its view to the caller. loadAD starts a five-second timeout and
 * requests ad parameters, and handleAdInfo builds the first batch on a worker thread. The
 * delegates report onSuccess or onFailed with their index. Those handlers run on RunUtil's
 * main-thread executor and keep the statuses array, so a delegate wins only after every lower
 * index has failed, and the next batch is tried when all of them fail. What happens to the winner
 * depends on the preloading flag set by preloadAD and on the autoShow flag fixed in the
 * constructor.
 */
package com.qq.e.o.ads.v2.ads.nativ;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.o.ads.v2.base.BaseAD;
import com.qq.e.o.ads.v2.constants.ADConstants;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.manager.ADFactory;
import com.qq.e.o.ads.v2.pi.INativeAD;
import com.qq.e.o.d.m.AdInfo;
import com.qq.e.o.d.m.AdInfoCollection;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.JsonUtil;
import com.qq.e.o.utils.RunUtil;

import java.util.Locale;

/**
 * Native广告
 */
public class NativeAD extends BaseAD implements NativeADListener, INativeAD {
    /**
     * Static, so it is shared by every NativeAD instance: set when any instance's winner arrives
     * while preloading, and cleared by destroy or onADClosed on any instance.
     */
    private static boolean preloaded = false;
    private NativeADListener listener;
    private ViewGroup container;
    private Activity activity;
    /**
     * When false the wrapper never calls showAD; instead the winner's view goes to
     * listener.onSuccess.
     */
    private boolean autoShow;
    /**
     * Set only by preloadAD; while it is true a winner is kept and flagged as preloaded instead of
     * being shown.
     */
    private boolean preloading = false;
    /**
     * Fires onFinish 5000 ms after loadAD starts it, unless a live success, onADPresent, showAD, a
     * request error or running out of batches cancels it first; the ticks are ignored.
     * CountDownTimer posts these callbacks to the looper of the thread that built this object.
     */
    private CountDownTimer timeoutTimer = new CountDownTimer(5000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            if (listener != null) {
                ILog.e(String.format(Locale.getDefault(), "NativeAD onFailed code=%s, msg=%s",
                        ADConstants.Error.TIME_OUT, ADConstants.Error.TIME_OUT_STR));
                // Passes 7 as the index, as handleAdReqError does, rather than the position of a
                // delegate.
                listener.onFailed(7, new AdError(ADConstants.Error.TIME_OUT, ADConstants.Error.TIME_OUT_STR));
                listener = null;
            }
            // The delegates still loading are dropped too, so no ad shows after the timeout.
            clear();
            // abandonDelegates is called directly rather than destroy(), so preloading and the
            // shared preloaded flag keep their values.
            abandonDelegates();
        }
    };

    /**
     * Delegates of the current batch in priority order, where a lower index is preferred;
     * destroyed slots are set to null, and statuses always matches this array in length.
     */
    private INativeAD[] ads;
    /**
     * The winning delegate; showAD and the autoShow-off path act on it.
     */
    private INativeAD currentAD;
    // 每个代理的状态：0 等待中，1 成功，2 失败，3 已放弃
    private int[] statuses;
    /**
     * Order id and apt from the latest handleAdInfo, passed to every delegate.
     */
    private String orderId;
    private int apt;
    /**
     * Width, height and posType are passed unchanged to every delegate that the factory builds.
     */
    private int adWidth;
    private int adHeight;
    private int posType;

    /**
     * Reports the shared static flag, so true means some instance preloaded an ad, not necessarily
     * the instance the caller holds.
     */
    public static boolean isPreloaded() {
        return preloaded;
    }

    /**
     * 构造方法。
     *
     * @param activity  Activity实例
     * @param container 承载Native广告的容器
     * @param adWidth   广告宽度（dp）
     * @param adHeight  广告高度（dp）
     * @param posType   广告位类型，与广告位配置的 iat 匹配
     * @param listener  监听Native广告状态的监听器
     */
    public NativeAD(Activity activity, ViewGroup container, int adWidth, int adHeight, int posType, NativeADListener listener) {
        // autoShow defaults to true.
        this(activity, container, adWidth, adHeight, posType, listener, true);
    }

    /**
     * 构造方法。
     *
     * @param activity  Activity实例
     * @param container 承载Native广告的容器
     * @param adWidth   广告宽度（dp）
     * @param adHeight  广告高度（dp）
     * @param posType   广告位类型，与广告位配置的 iat 匹配
     * @param listener  监听Native广告状态的监听器
     * @param autoShow  true，自动展示广告；否则需上报曝光.
     */
    public NativeAD(Activity activity, ViewGroup container, int adWidth, int adHeight, int posType, NativeADListener listener, boolean autoShow) {
        // With a null activity the constructor only logs, so every field keeps its default.
        if (activity == null) {
            ILog.e("params error, activity=null");
            return;
        }
        ILog.i("NativeAD  construction");
        this.activity = activity;
        this.container = container;
        this.listener = listener;
        this.adWidth = adWidth;
        this.adHeight = adHeight;
        this.posType = posType;
        this.autoShow = autoShow;
    }

    /**
     * 预加载数据。
     */
    @Override
    public void preloadAD() {
        // The flag is set before loadAD, so the winner, whenever it arrives, is stored instead of
        // shown.
        preloading = true;
        loadAD();
    }

    /**
     * 获取广告。
     */
    @Override
    public void loadAD() {
        // The timer starts before the request, so the request's own time counts toward the five
        // seconds.
        timeoutTimer.start();
        // posType is carried into the request as well as into every delegate.
        fetchADParams(activity.getApplicationContext(), 4, posType);
    }

    /**
     * 展示广告。<br>
     * 广告成功加载后，可调用此方法进行广告展示。
     */
    @Override
    public void showAD() {
        // Called only when preloading is off and autoShow is on; stopping the timer here keeps the
        // timeout from firing after a winner is picked.
        this.clear();

        cancelTimer();

        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (currentAD != null) {
                    currentAD.showAD();
                }
            }
        });
    }

    /**
     * 销毁广告，释放资源。<br/>
     * 原则上，您需要对每个NativeAD实例都手动调用此方法进行资源释放。<br/> 注意：请手动销毁没有用的NativeAD。
     */
    @Override
    public void destroy() {
        // clear and the timer stop happen at once, while resetting the flags and abandoning the
        // delegates is posted to the executor on which the status handlers run.
        clear();
        cancelTimer();

        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                preloading = false;
                preloaded = false;
                abandonDelegates();
            }
        });
    }

    @Override
    public View getAdView() {
        // The wrapper has no view of its own; with autoShow off, the caller receives the winner's
        // view through listener.onSuccess.
        return null;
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
        // Delegates are built on a new worker thread, with apt and orderId set first because every
        // delegate receives them.
        new Thread(new Runnable() {
            @Override
            public void run() {
                addAllGroups(aics);
                apt = aics.getApt();
                NativeAD.this.orderId = orderId;

                if (!createDelegates()) {
                    // False means no batch was left, the batch could not be parsed, or a delegate
                    // could not be built.
                    handleAdReqError(ADConstants.Error.AD_INFO_ERROR, ADConstants.Error.AD_INFO_ERROR_STR);
                }
            }
        }).start();
    }

    @Override
    public void onPreload() {
        // onSuccess and onFailed call this as soon as a winner is picked, before the winner is
        // shown or flagged.
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPreload();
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
                if (index > 0) { // 前面还有未失败的，等待
                    for (i = index - 1; i >= 0; i--) {
                        if (statuses[i] != 2) {
                            return;
                        }
                    }
                }

                // Every higher-priority delegate has failed, so the first later delegate that
                // already succeeded wins, and abandoned entries (3) are skipped. For example, if
                // delegate 1 succeeds first the statuses become [0,1,3]; when 0 then fails they
                // are [2,1,3], and delegate 1 wins here.
                for (i = index + 1; i < statuses.length; i++) {
                    if (statuses[i] == 0) {
                        // 下面还有 NONE 的，等待
                        return;
                    }
                    if (statuses[i] == 1) {
                        currentAD = ads[i];
                        onPreload();
                        // Without preloading, autoShow decides whether the winner is shown; with
                        // preloading the winner is only kept and the shared flag set.
                        if (!preloading) {
                            if (autoShow) {
                                showAD();
                            }
                        } else {
                            preloaded = true;
                        }

                        // With autoShow off the wrapper calls the delegate's onAdShow itself and
                        // passes the winner's index and view to the caller, whether or not it is
                        // preloading.
                        if (listener != null && !autoShow) {
                            currentAD.onAdShow();
                            listener.onSuccess(i, currentAD.getAdView());
                        }

                        break;
                    }
                }

                // This is also reached after a winner is picked, and the 1 in statuses then keeps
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
                    // delegates report back with fresh indexes starting at 0.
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
    public void onSuccess(final int index, final View adView) {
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
                // The same winner handling as in onFailed: onPreload first, then show, mark as
                // preloaded, or pass the view on, depending on preloading and autoShow.
                onPreload();
                if (!preloading) {
                    if (autoShow) {
                        showAD();
                    }
                } else {
                    preloaded = true;
                }

                if (listener != null && !autoShow) {
                    currentAD.onAdShow();
                    listener.onSuccess(index, currentAD.getAdView());
                }
            }
        });
    }

    /**
     * Does nothing on the wrapper; only the winning delegate's onAdShow is called, from onSuccess
     * or onFailed.
     */
    @Override
    public void onAdShow() {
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
        // clear runs at once; then, on the executor, the shared flags are reset and every
        // remaining delegate is destroyed before the caller hears onADClosed.
        clear();

        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                preloading = false;
                preloaded = false;

                for (INativeAD ad : ads) {
                    if (ad != null) {
                        ad.destroy();
                    }
                }

                if (listener != null) {
                    listener.onADClosed();
                }
            }
        });
    }

    @Override
    public void onADPresent() {
        // A presented ad stops the timeout before the caller is told.
        cancelTimer();
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onADPresent();// show
                }
            }
        });
    }

    /**
     * Builds the next batch, giving every delegate its priority index, the size, posType, autoShow
     * and this object as its listener, with every status starting at 0. It returns false when
     * poll() yields null, when parsing yields null, or when the factory throws, and it stops the
     * timeout only in the first two cases.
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
                ads = new INativeAD[adInfos.length];
                statuses = new int[adInfos.length];
                try {
                    for (int i = 0; i < adInfos.length; i++) {
                        // If this throws, earlier slots stay filled and later ones stay null, and
                        // the method returns false.
                        ads[i] = ADFactory.getNativeADDelegate(adInfos[i], apt, i, adWidth, adHeight, posType, orderId, activity, container, this, autoShow);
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
     * Marks every delegate of the batch, the winner and those still loading, abandoned and destroys
     * it, so none of them shows afterwards.
     */
    private void abandonDelegates() {
        // The ads != null check lets destroy or the timeout run before any batch exists.
        for (int i = 0; ads != null && i < ads.length; i++) {
            statuses[i] = 3;
            if (ads[i] != null) {
                ads[i].destroy();
                ads[i] = null;
            }
        }
    }

    private void cancelTimer() {
        // Cancelling a timer that is not running has no effect, so every path can call this
        // freely.
        timeoutTimer.cancel();
    }
}
