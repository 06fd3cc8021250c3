/*
 * Initializes the SDK. It stores the application context, channel and cid, marks init as in
 * progress, then posts terminal info to /sdk/init. On the answer it fills HXAdConfig's error
 * fields and its three slot lists, sets state 2, and fires the pending InitCallback once. A failed
 * request or an unparsable body sets state -1 and leaves the callback pending and uncalled.
 */
package com.qq.e.o.ads.v2;

import android.content.Context;

import com.qq.e.o.HXAdConfig;
import com.qq.e.o.d.a.AdRequest;
import com.qq.e.o.d.m.AdInfoCollection;
import com.qq.e.o.data.HttpUtils;
import com.qq.e.o.data.HttpUtilsCallback;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.JsonUtil;
import com.qq.e.o.utils.TInfoUtil;
import com.qq.e.o.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import app.context.AppContext;

/**
 * SDK 初始化：保存渠道与 cid，从服务器拉取广告配置
 */
public class HXSdk {
    /** 等待初始化完成的回调，初始化成功后在主线程调用一次 */
    public static InitCallback initCallback;

    public static void initSDK(Context context, String ch, String cid) {
        // The application context is kept rather than the given one, so the static reference never
        // pins an Activity.
        final Context appContext = context.getApplicationContext();
        AppContext.appContext = appContext;
        Utils.putString(appContext, "YV92X2No", ch);
        Utils.putString(appContext, "YV92X2Nw", cid);
        // Set before the post, so callers see 1 while the request is in flight.
        HXAdConfig.INIT_STATE = 1;
        AdRequest request = new AdRequest();
        request.setTerminalInfo(TInfoUtil.getTInfo(appContext));
        HttpUtils.post("/sdk/init", request, new HttpUtilsCallback() {
            @Override
            public void onFailed(int code, Throwable throwable) {
                ILog.e("init failed: " + code + ", " + throwable.getMessage());
                // The pending initCallback is neither called nor cleared on failure.
                HXAdConfig.INIT_STATE = -1;
            }

            @Override
            public void onSuccess(int code, String json) {
                InitResponse resp = JsonUtil.parseObject(json, InitResponse.class);
                if (resp == null) {
                    HXAdConfig.INIT_STATE = -1;
                    return;
                }
                HXAdConfig.ERR_CODE = resp.errCode;
                HXAdConfig.ERR_MSG = resp.errMsg;
                // Null lists become empty ones, so readers can iterate without null checks.
                HXAdConfig.aicsList = orEmpty(resp.aics);
                HXAdConfig.nadsList = orEmpty(resp.nads);
                HXAdConfig.gadsList = orEmpty(resp.gads);
                // State 2 is set only after every list is in place, so anyone checking for 2 finds
                // the configuration complete.
                HXAdConfig.INIT_STATE = 2;
                // The callback is read and cleared before it is invoked. It therefore fires once,
                // and a callback registered from inside initComplete stays stored.
                InitCallback callback = initCallback;
                initCallback = null;
                if (callback != null) {
                    callback.initComplete();
                }
            }
        });
    }

    private static List<AdInfoCollection> orEmpty(List<AdInfoCollection> list) {
        return list == null ? new ArrayList<AdInfoCollection>() : list;
    }

    /** 初始化应答：错误码与三种模式的广告位配置 */
    private static class InitResponse {
        int errCode;
        String errMsg;
        List<AdInfoCollection> aics;
        List<AdInfoCollection> nads;
        List<AdInfoCollection> gads;
    }
}
