/*
 * Carries one ad event to the server; HttpUtils.sendAdLogReq turns it into JSON for /ad/log. It
 * has only setters, so the fields reach the server through Gson reflection, and their names are
 * the JSON keys.
 */
package com.qq.e.o.d.a;

/**
 * 广告事件上报，act：1 请求，2 展示，3 点击，4 错误，5 视频缓存，6 视频播放完成
 */
public class AdLogRequest {
    private String hm;
    private String ht;
    private String ov;
    private String ch;
    private String ei;
    private String si;
    private String nt;
    private String pkg;
    private String apv;
    private String svm;
    private int ads;
    /**
     * Compared with the AD_TYPE constants, the same values that AdInfo.getSdt returns.
     */
    private int sdt;
    private String cid;
    private String oid;
    /**
     * Set to the error code as a string, in the same form the delegates pass to adError.
     */
    private String errc;
    private int act;

    public void setHm(String hm) {
        this.hm = hm;
    }

    public void setHt(String ht) {
        this.ht = ht;
    }

    public void setOv(String ov) {
        this.ov = ov;
    }

    public void setCh(String ch) {
        this.ch = ch;
    }

    public void setEi(String ei) {
        this.ei = ei;
    }

    public void setSi(String si) {
        this.si = si;
    }

    public void setNt(String nt) {
        this.nt = nt;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setApv(String apv) {
        this.apv = apv;
    }

    public void setSvm(String svm) {
        this.svm = svm;
    }

    public void setAds(int ads) {
        this.ads = ads;
    }

    public void setSdt(int sdt) {
        this.sdt = sdt;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public void setErrc(String errc) {
        this.errc = errc;
    }

    public void setAct(int act) {
        this.act = act;
    }
}
