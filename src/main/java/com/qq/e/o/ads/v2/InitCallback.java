package com.qq.e.o.ads.v2;

/**
 * Notified once, when initSDK's server request succeeds and state reaches 2.
 */
public interface InitCallback {
    void initComplete();
}
