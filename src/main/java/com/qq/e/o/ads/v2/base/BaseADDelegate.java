/*
 * Reports ad lifecycle events for delegates: request, show, click, error, video cached and video
 * complete. Each public method logs the event, builds an AdLogRequest through buildLogRequest,
 * sets its action and sends it with HttpUtils.sendAdLogReq. In game-list mode it also reports the
 * event to GameReporter. buildLogRequest fills device, network and app fields from Build,
 * TInfoUtil and Utils.getString, so every event carries the same terminal data plus its order id.
 */
package com.qq.e.o.ads.v2.base;

import android.content.Context;
import android.text.TextUtils;

import com.qq.e.o.HXAdConfig;
import com.qq.e.o.ads.v2.constants.Type.AD_ACTION;
import com.qq.e.o.d.a.AdLogRequest;
import com.qq.e.o.data.HttpUtils;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.TInfoUtil;
import com.qq.e.o.utils.Utils;

import hx.ad.AdTexts;
import hx.ad.game.AdBridge;
import hx.ad.game.GameReporter;

/**
 * 各个广告委托 基类
 */
public abstract class BaseADDelegate {

    private AdLogRequest buildLogRequest(Context context, int adType, int posType, String orderId, String code) {
        // 区分小说
        int posTypeRep = posType;
        // posTypeRep goes to setAds: 8 in novel mode, 9 in game-list mode (9 wins if both are
        // set), otherwise the caller's posType. adType goes to setSdt unchanged.
        if(HXAdConfig.IS_NOVEL){
            posTypeRep = 8;
        }
        if(AdTexts.gameListVisible){
            posTypeRep = 9;
        }
        AdLogRequest adlogRequest = new AdLogRequest();
        // If reading the Build fields throws, fixed fallback values are used.
        try {
            adlogRequest.setHm(android.os.Build.PRODUCT);
            adlogRequest.setHt(android.os.Build.MODEL);
            adlogRequest.setOv("android_" + android.os.Build.VERSION.RELEASE);
        } catch (Exception e) {
            adlogRequest.setHm("");
            adlogRequest.setHt("");
            adlogRequest.setOv("android");
        }
        adlogRequest.setCh(Utils.getString(context, "YV92X2No"));
        adlogRequest.setEi(TInfoUtil.getPhoneImei(context));
        adlogRequest.setSi(TInfoUtil.getIMSI(context));
        adlogRequest.setNt(TInfoUtil.getNetworkType(context));
        String pkg = Utils.getString(context, "YV92X2FwcF9wa2c=");
        // Falls back to the running app's own package name when the stored value is empty.
        adlogRequest.setPkg(TextUtils.isEmpty(pkg) ? context.getPackageName() : pkg);
        adlogRequest.setApv(TInfoUtil.getPackageVersionCode(context) + "");
        adlogRequest.setSvm("10.4.2");
        adlogRequest.setAds(posTypeRep);
        adlogRequest.setSdt(adType);
        adlogRequest.setCid(Utils.getString(context, "YV92X2Nw"));
        adlogRequest.setOid(orderId);
        // Only adError passes a code; the other events leave errc unset.
        if (code != null) {
            adlogRequest.setErrc(code);
        }
        return adlogRequest;
    }

    /**
     * 广告点击
     *
     * @param context 上下文
     * @param adType  广告类型
     * @param posType 广告类型
     * @param orderId 订单id
     */
    public void adClick(Context context, int adType, int posType, String orderId) {
        ILog.i("ad click adType : " + adType + " | posType : " + posType + " | orderId : " + orderId);
        AdLogRequest adlogRequest = buildLogRequest(context, adType, posType, orderId, null);
        adlogRequest.setAct(AD_ACTION.CLICK);
        HttpUtils.sendAdLogReq(adlogRequest, null);
        // GameReporter receives the caller's posType, not the 8 or 9 substitute sent in the log.
        if(AdTexts.gameListVisible){
            GameReporter.reportGameAdData(context, AdBridge.gameId,posType,AD_ACTION.CLICK,orderId);
        }
    }

    /**
     * 广告请求后解析失败 返回错误异常
     *
     * @param context 上下文
     * @param adType  广告类型
     * @param posType 广告类型
     * @param orderId 订单id
     * @param code    错误码
     */
    public void adError(Context context, int adType, int posType, String orderId, String code) {
        // Same flow as adClick, except the code goes into errc; GameReporter gets no code.
        ILog.i("ad error adType : " + adType + " | posType : " + posType + " | orderId : " + orderId + " | error : " + code);
        AdLogRequest adlogRequest = buildLogRequest(context, adType, posType, orderId, code);
        adlogRequest.setAct(AD_ACTION.ERROR);
        HttpUtils.sendAdLogReq(adlogRequest, null);
        if(AdTexts.gameListVisible){
            GameReporter.reportGameAdData(context, AdBridge.gameId,posType,AD_ACTION.ERROR,orderId);
        }
    }

    /**
     * 广告请求
     *
     * @param context 上下文
     * @param adType  广告类型
     * @param posType 广告类型
     * @param orderId 订单id
     */
    public void adReq(Context context, int adType, int posType, String orderId) {
        // Same flow as adClick with the REQ action, called when a delegate starts a request.
        ILog.i("ad request adType : " + adType + " | posType : " + posType + " | orderId : " + orderId);
        AdLogRequest adlogRequest = buildLogRequest(context, adType, posType, orderId, null);
        adlogRequest.setAct(AD_ACTION.REQ);
        HttpUtils.sendAdLogReq(adlogRequest, null);
        if(AdTexts.gameListVisible){
            GameReporter.reportGameAdData(context, AdBridge.gameId,posType,AD_ACTION.REQ,orderId);
        }
    }

    /**
     * 广告展示
     *
     * @param context 上下文
     * @param adType  广告类型
     * @param posType 广告类型
     * @param orderId 订单id
     */
    public void adShow(Context context, int adType, int posType, String orderId) {
        ILog.i("ad show adType : " + adType + " | posType : " + posType + " | orderId : " + orderId);
        AdLogRequest adlogRequest = buildLogRequest(context, adType, posType, orderId, null);
        adlogRequest.setAct(AD_ACTION.SHOW);
        HttpUtils.sendAdLogReq(adlogRequest, null);
        if(AdTexts.gameListVisible){
            GameReporter.reportGameAdData(context, AdBridge.gameId,posType,AD_ACTION.SHOW,orderId);
        }
    }

    /**
     * 广告视频缓存完毕
     *
     * @param context 上下文
     * @param adType  广告类型
     * @param posType 广告类型
     * @param orderId 订单id
     */
    public void adVideoCached(Context context, int adType, int posType, String orderId) {
        ILog.i("ad video cached adType : " + adType + " | posType : " + posType + " | orderId : " + orderId);
        AdLogRequest adlogRequest = buildLogRequest(context, adType, posType, orderId, null);
        adlogRequest.setAct(AD_ACTION.VIDEO_CACHED);
        HttpUtils.sendAdLogReq(adlogRequest, null);
        if(AdTexts.gameListVisible){
            GameReporter.reportGameAdData(context, AdBridge.gameId,posType,AD_ACTION.VIDEO_CACHED,orderId);
        }
    }

    /**
     * 广告视频广告播放完毕
     *
     * @param context 上下文
     * @param adType  广告类型
     * @param posType 广告类型
     * @param orderId 订单id
     */
    public void adVideoComplete(Context context, int adType, int posType, String orderId) {
        // Same flow as adClick with the VIDEO_COMPLETE action.
        ILog.i("ad video complete adType : " + adType + " | posType : " + posType + " | orderId : " + orderId);
        AdLogRequest adlogRequest = buildLogRequest(context, adType, posType, orderId, null);
        adlogRequest.setAct(AD_ACTION.VIDEO_COMPLETE);
        HttpUtils.sendAdLogReq(adlogRequest, null);
        if(AdTexts.gameListVisible){
            GameReporter.reportGameAdData(context, AdBridge.gameId,posType,AD_ACTION.VIDEO_COMPLETE,orderId);
        }
    }
}
