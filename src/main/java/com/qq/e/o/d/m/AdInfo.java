/*
 * Describes one ad source entry. It has no setters, so the fields can only be filled by
 * reflection, for example by Gson parsing.
 */
package com.qq.e.o.d.m;

/**
 * 广告信息：sdt 广告源，ai 应用 id，adpi 广告位 id，ak 应用 key
 */
public class AdInfo {
    /**
     * The delegates compare this with AD_TYPE.TT and reject any other source.
     */
    private int sdt;
    private String ai;
    private String adpi;
    private String ak;

    public int getSdt() {
        return sdt;
    }

    public String getAi() {
        return ai;
    }

    public String getAdpi() {
        return adpi;
    }

    public String getAk() {
        return ak;
    }

    @Override
    public String toString() {
        // The delegates write this string to the log in handleAdInfo, so ak appears there too.
        return "AdInfo{sdt=" + sdt + ", ai='" + ai + "', adpi='" + adpi + "', ak='" + ak + "'}";
    }
}
