/*
 * Result of HttpUtils.post, always delivered on the main thread: a status and body on 200, or a
 * status (-1 if none) and an exception otherwise.
 */
package com.qq.e.o.data;

public interface HttpUtilsCallback {
    void onFailed(int code, Throwable throwable);

    void onSuccess(int code, String json);
}
