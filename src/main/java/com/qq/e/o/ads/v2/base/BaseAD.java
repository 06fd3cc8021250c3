/*
 * Base for ad types that look up locally configured ad collections and walk their ads in order.
 * fetchADParams makes sure the SDK is initialized, chaining onto HXSdk.initCallback when it is
 * not. sendAdRequest then takes the first matching AdInfoCollection, hands it to handleAdInfo with
 * a new order id, and sends an AdRequest carrying that id. Subclasses queue the collection's
 * entries as JSON strings with addAll or addAllGroups, take them one at a time with poll, and
 * empty the queue with clear.
 */
package com.qq.e.o.ads.v2.base;

import android.content.Context;

import com.qq.e.o.HXAdConfig;
import com.qq.e.o.ads.v2.HXSdk;
import com.qq.e.o.ads.v2.InitCallback;
import com.qq.e.o.d.a.AdRequest;
import com.qq.e.o.d.m.AdInfo;
import com.qq.e.o.d.m.AdInfoCollection;
import com.qq.e.o.d.m.TerminalInfo;
import com.qq.e.o.data.HttpUtils;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.JsonUtil;
import com.qq.e.o.utils.TInfoUtil;
import com.qq.e.o.utils.Utils;

import hx.ad.AdTexts;

import java.util.ArrayDeque;
import java.util.List;

/**
 * v2版本基类
 */
public abstract class BaseAD {
    //临时保存 aics 中的 List<List<AdInfo>>  数组
    private ArrayDeque<String> pendingResponses;

    /**
     * 处理获取ad信息后的逻辑
     *
     * @param aics 广告信息
     */
    protected void addAll(AdInfoCollection aics) {
        if (aics.getAcls() == null || aics.getAcls().isEmpty()) {
            ILog.i("ad resp error");
            return;
        }
        ILog.i("make ad add all aics.getAcls().size() =  " + aics.getAcls().size());
        //初始化对象池，广告所有合并后的数量  N条广告 组合起来数量，用的时候就先从组合中，取出一个组合里的第一条
        pendingResponses = new ArrayDeque<>(aics.getAcls().size());
        try {
            // Each AdInfo becomes its own queue entry, so poll returns single ads in group order;
            // an exception keeps the entries queued so far.
            for (List<AdInfo> ais : aics.getAcls()) {
                for (AdInfo ai : ais) {
                    String aiString = JsonUtil.toJSON(ai);
                    ILog.i("aiString : " + aiString);
                    pendingResponses.offer(aiString);
                }
            }
        } catch (Exception e) {
            ILog.p(e);
        }
    }

    protected void addAllGroups(AdInfoCollection response) {
        // A missing or empty group list returns early and leaves any earlier queue in place.
        if (response.getAcls() == null || response.getAcls().isEmpty()) {
            ILog.i("ad resp error");
            return;
        }
        ILog.i("make ad add all aics.getAcls().size() =  " + response.getAcls().size());
        //初始化对象池，广告所有合并后的数量  N条广告 组合起来数量，用的时候就先从组合中，取出一个组合里的第一条
        pendingResponses = new ArrayDeque<>(response.getAcls().size());
        try {
            for (List<AdInfo> ais : response.getAcls()) {
                // Each inner list becomes one JSON array entry, which RewardVideoAD.buildAdList
                // parses back into an AdInfo array.
                String aiString = JsonUtil.toJSON(ais);
                ILog.i("aiString : " + aiString);
                pendingResponses.offer(aiString);
            }
        } catch (Exception e) {
            ILog.p(e);
        }
    }

    /**
     * 清除
     */
    public void clear() {
        if (pendingResponses != null) {
            pendingResponses.clear();
        }
    }

    /**
     * 拿广告参数
     *
     * @param context 上下文
     * @param apt     广告类型
     */
    protected void fetchADParams(Context context, int apt) {
        fetchADParams(context, apt, -1);
    }

    public abstract void handleAdReqError(int errorCode, String errorMsg);

    public abstract void handleAdInfo(AdInfoCollection response,String orderId);

    /**
     * 从对象池中取
     *
     * @return 删除这个对象，并返回这个对象
     */
    protected String poll() {
        // Null both before any addAll or addAllGroups call and once the queue is empty.
        if (pendingResponses == null) {
            return null;
        }
        return pendingResponses.poll();
    }

    /**
     * 发送请求
     * @param context 上下文
     * @param adType  广告类型
     * @param posType 广告位类型
     */
    private void sendAdRequest(final Context context, final int adType, final int posType){
        // A non-zero global error code ends the request here and also sets HXAdConfig.AD_OPEN to
        // false.
        if (HXAdConfig.ERR_CODE != 0) {
            handleAdReqError(HXAdConfig.ERR_CODE, HXAdConfig.ERR_MSG);
            HXAdConfig.AD_OPEN = false;
            return;
        }
        boolean hasPos = false;
        // The game list takes precedence over novel mode, which takes precedence over the default
        // list.
        List<AdInfoCollection> aicsList = AdTexts.gameListVisible ? HXAdConfig.gadsList : HXAdConfig.IS_NOVEL ? HXAdConfig.nadsList : HXAdConfig.aicsList;
        for (AdInfoCollection aics : aicsList) {
            // 类型 4 还要匹配广告位类型
            if (aics.getApt() != adType || adType == 4 && aics.getIat() != posType) {
                continue;
            }
            hasPos = true;
            String orderId = Utils.getUuid();
            // handleAdInfo runs on the locally held collection before the request is sent, and
            // both share the same orderId.
            handleAdInfo(aics,orderId);
            AdRequest ar = new AdRequest();
            // 区分小说
            int apsType =  adType;
            // If both flags are set, 9 wins because it is assigned last.
            if(HXAdConfig.IS_NOVEL){
                apsType = 8;
            }
            if(AdTexts.gameListVisible){
                apsType = 9;
            }
            TerminalInfo tInfo = TInfoUtil.getTInfo(context);
            tInfo.setAps(apsType);
            ar.setTerminalInfo(tInfo);
            ar.setOid(orderId);
            HttpUtils.sendAdReq(ar, null);
            // Only the first matching collection is used.
            break;
        }
        if (!hasPos) {
            ILog.e("广告位没有配置");
            handleAdReqError(8, "没有广告配置");
        }

    }

    /**
     * 拿广告参数
     *
     * @param context 上下文
     * @param adType  广告类型
     * @param posType 广告位类型
     */
    protected void fetchADParams(final Context context, final int adType, final int posType) {
        // Any INIT_STATE other than 2 or 0 waits for initialization; only -1 also starts it here.
        if (HXAdConfig.INIT_STATE == 2) { // 已经初始化了
            sendAdRequest(context,adType,posType);
        } else if (HXAdConfig.INIT_STATE != 0) { // 没有初始化，现在去初始化一下
            if (HXAdConfig.INIT_STATE == -1) {
                TerminalInfo tInfo = TInfoUtil.getTInfo(context);
                HXSdk.initSDK(context, tInfo.getCh(), tInfo.getCid());
            }
            // initCallback is a single static field, so a later fetch chains the callback still
            // waiting from an earlier one, and each sends its request in turn.
            final InitCallback waiting = HXSdk.initCallback;
            HXSdk.initCallback = new InitCallback() {
                @Override
                public void initComplete() {
                    if (waiting != null) {
                        waiting.initComplete();
                    }
                    sendAdRequest(context,adType,posType);
                }
            };
        } else { // 未初始化
            ILog.e("广告SDK未初始化");
        }
    }
}
