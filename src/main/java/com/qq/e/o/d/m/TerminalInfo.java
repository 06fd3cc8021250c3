/*
 * Device and app details sent with requests; TInfoUtil.getTInfo fills it. Only ch and cid can be
 * read back, and the rest goes out through JSON.
 */
package com.qq.e.o.d.m;

/**
 * 终端信息
 */
public class TerminalInfo {
    private String ch;
    private String cid;
    /**
     * getTInfo never sets this, so it stays 0 unless a caller sets it.
     */
    private int aps;
    private String pkg;
    private String apv;
    private String ei;
    private String si;
    private String nt;

    public String getCh() {
        return ch;
    }

    public void setCh(String ch) {
        this.ch = ch;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setAps(int aps) {
        this.aps = aps;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setApv(String apv) {
        this.apv = apv;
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
}
