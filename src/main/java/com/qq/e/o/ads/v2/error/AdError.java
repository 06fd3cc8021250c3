/*
 * Holds an error code and a message handed to onFailed; the delegates pass SDK codes, or 0 when a
 * banner load returns no ad.
 */
package com.qq.e.o.ads.v2.error;

public class AdError {
    private int errorCode;
    private String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
