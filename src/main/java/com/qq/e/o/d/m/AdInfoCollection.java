/*
 * Placement settings parsed from JSON, holding the ad entries as a nested list.
 */
package com.qq.e.o.d.m;

import java.util.List;

/**
 * 广告位配置：apt 广告类型，iat 广告位类型，acls 按优先级分组的广告信息
 */
public class AdInfoCollection {
    private int apt;
    private int iat;
    /**
     * Each inner list is one group of AdInfo entries; either level may be null if missing from the
     * JSON.
     */
    private List<List<AdInfo>> acls;

    public int getApt() {
        return apt;
    }

    public int getIat() {
        return iat;
    }

    public List<List<AdInfo>> getAcls() {
        return acls;
    }
}
