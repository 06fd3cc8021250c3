/*
 * Runs a banner waterfall. Each polled group is parsed into AdInfo entries, and one delegate is
 * built per entry, all loading at once. Delegates report back by index, and a lower index has
 * priority: a success is shown only once every lower index has failed, and it destroys all higher
 * ones. The statuses array is rebuilt per group and is only touched in Runnables posted to the
 * main thread. When a whole group fails, the next group is tried, and only when none is left does
 * the listener hear onFailed.
 */
package com.qq.e.o.ads.v2.ads.banner;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.o.ads.v2.base.BaseAD;
import com.qq.e.o.ads.v2.constants.ADConstants;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.manager.ADFactory;
import com.qq.e.o.ads.v2.pi.IBannerAD;
import com.qq.e.o.d.m.AdInfo;
import com.qq.e.o.d.m.AdInfoCollection;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.JsonUtil;
import com.qq.e.o.utils.RunUtil;

import java.util.Locale;

/**
 * 横幅广告
 */
public class BannerAD extends BaseAD implements BannerADListener {
    private BannerADListener listener;
    private Activity activity;
    private ViewGroup container;
    private int height;

    private IBannerAD[] ads;
    private IBannerAD currentAD;
    // 每个代理的状态：0 等待中，1 成功，2 失败，3 已放弃
    private int[] statuses;
    private String orderId;
    /**
     * Taken from the collection and passed to every delegate as its type. The GDT banner delegate
     * accepts only 1.
     */
    private int apt;

    /**
     * @param activity  Activity实例
     * @param container 广告容器
     * @param height    横幅高度（dp），0 或更小按宽高比
     * @param listener  广告状态监听器
     */
    public BannerAD(Activity activity, ViewGroup container, int height, BannerADListener listener) {
        // With either argument null, only a log line is written and every field stays null.
        if (activity == null || container == null) {
            ILog.e(String.format(Locale.getDefault(), "params error,activity=%s container=%s", activity, container));
            return;
        }
        ILog.i("BannerAD  construction");
        this.activity = activity;
        this.container = container;
        this.height = height;
        this.listener = listener;
    }

    /**
     * 获取广告。
     */
    public void loadAD() {
        // 1 matches the banner kind that the banner delegate checks for.
        fetchADParams(activity.getApplicationContext(), 1);
    }

    /**
     * 销毁广告，释放资源。
     */
    public void destroy() {
        clear();
        // Every delegate of the group, the winner and those still loading, is marked abandoned and
        // destroyed, so none of them shows afterwards.
        for (int i = 0; ads != null && i < ads.length; i++) {
            // Status 3 makes any callback that is still in flight from these delegates return
            // early.
            statuses[i] = 3;
            if (ads[i] != null) {
                ads[i].destroy();
                ads[i] = null;
            }
        }
    }

    @Override
    public void handleAdReqError(final int code, final String msg) {
        // Posted to the main thread, so the listener is always called there, like the delegate
        // callbacks.
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFailed(7, new AdError(code, msg));
                }
            }
        });
    }

    @Override
    public void handleAdInfo(AdInfoCollection aics, String orderId) {
        // The groups must be stored before createDelegates polls the first one.
        addAllGroups(aics);
        // apt and orderId are set before createDelegates, because each delegate receives them in
        // its constructor.
        apt = aics.getApt();
        this.orderId = orderId;
        if (!createDelegates()) {
            handleAdReqError(ADConstants.Error.AD_INFO_ERROR, ADConstants.Error.AD_INFO_ERROR_STR);
        }
    }

    @Override
    public void onADClicked() {
        if (listener != null) {
            listener.onADClicked();
        }
    }

    @Override
    public void onADClosed() {
        if (listener != null) {
            listener.onADClosed();
        }
    }

    @Override
    public void onADPresent() {
        if (listener != null) {
            listener.onADPresent();
        }
    }

    @Override
    public void onFailed(final int index, final AdError adError) {
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                // A delegate that is already abandoned, because a better one succeeded or destroy
                // ran, is ignored.
                if (statuses[index] == 3) {
                    return;
                }
                statuses[index] = 2;
                ILog.e(String.format(Locale.getDefault(), "onFailed index=%d code=%s, msg=%s", index, adError.getErrorCode(), adError.getErrorMsg()));
                int i;
                // 低序号优先：更高优的还没失败时先等待
                for (i = index - 1; i >= 0; i--) {
                    if (statuses[i] != 2) {
                        return;
                    }
                }
                // Example with three delegates: 1 fails while 0 waits, so this returns. Later 0
                // fails: nothing is below it, 1 is skipped as 2, 2 is found at 1, so present(2)
                // runs.
                for (i = index + 1; i < statuses.length; i++) {
                    if (statuses[i] == 0) {
                        return;
                    }
                    if (statuses[i] == 1) {
                        present(i);
                        return;
                    }
                }
                // 整组失败，取下一组；没有下一组则回调失败
                if (!createDelegates()) {
                    // Reached only when every index failed and no further group parsed.
                    clear();
                    if (listener != null) {
                        listener.onFailed(index, adError);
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
                // 已放弃的低优广告晚到的成功不再处理
                if (statuses[index] == 3) {
                    return;
                }
                // Marked 1 even when it cannot be shown yet, so a later failure of a lower index
                // can find it and present it.
                statuses[index] = 1;
                // 高优成功，销毁低优广告
                for (int i = index + 1; i < ads.length; i++) {
                    statuses[i] = 3;
                    if (ads[i] != null) {
                        ads[i].destroy();
                        ads[i] = null;
                    }
                }
                // Example: 1 succeeds while 0 still waits, so 2 is destroyed and this returns. If
                // 0 then fails, onFailed finds 1 and presents it. If 0 succeeds instead, it
                // destroys 1 and is shown.
                for (int i = index - 1; i >= 0; i--) {
                    if (statuses[i] != 2) {
                        return;
                    }
                }
                present(index);
            }
        });
    }

    /**
     * Shows the chosen delegate and tells the listener which index won. clear() runs before the
     * show.
     */
    private void present(int index) {
        clear();
        currentAD = ads[index];
        currentAD.showAD();
        if (listener != null) {
            listener.onSuccess(index);
        }
    }

    /**
     * Builds the next group's delegates. It returns false when no group remains, the JSON doesn't
     * parse, or a factory call throws.
     */
    private boolean createDelegates() {
        String response = poll();
        ILog.i("make next adResp ：" + response);
        if (response == null) {
            return false;
        }
        AdInfo[] adInfos = JsonUtil.parseArray(response, AdInfo.class);
        if (adInfos == null) {
            return false;
        }
        // Arrays are sized to the group, so index i means the same entry for the delegate, its
        // status and its AdInfo. Statuses start at 0 (waiting).
        ads = new IBannerAD[adInfos.length];
        statuses = new int[adInfos.length];
        // Any exception from the factory aborts the whole group as a failure.
        try {
            for (int i = 0; i < adInfos.length; i++) {
                ads[i] = ADFactory.getBannerADDelegate(adInfos[i], apt, i, height, orderId, activity, container, this);
            }
        } catch (Exception e) {
            ILog.p(e);
            return false;
        }
        return true;
    }
}
