/*
 * Body of an /ad/req call: terminal details plus an order id, written by Gson from these private
 * fields.
 */
package com.qq.e.o.d.a;

import com.qq.e.o.d.m.TerminalInfo;

/**
 * 广告请求
 */
public class AdRequest {
    private TerminalInfo terminalInfo;
    private String oid;

    public void setTerminalInfo(TerminalInfo terminalInfo) {
        this.terminalInfo = terminalInfo;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }
}
