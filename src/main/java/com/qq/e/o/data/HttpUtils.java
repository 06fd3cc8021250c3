/*
 * Sends request objects as JSON POSTs on a shared background pool and calls back on the main
 * thread. Each call opens its own connection with 10 s connect and read timeouts. Only HTTP 200
 * counts as success; any other status or exception becomes onFailed with the last known status. A
 * null callback is skipped on both paths.
 */
package com.qq.e.o.data;

import com.qq.e.o.HXAdConfig;
import com.qq.e.o.d.a.AdLogRequest;
import com.qq.e.o.d.a.AdRequest;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.JsonUtil;
import com.qq.e.o.utils.RunUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import hx.ad.game.message.GameListRequest;

/**
 * 与广告服务器通信：请求体为 JSON，在后台线程 POST 到 HXAdConfig.SERVER_URL 下的路径，
 * 结果在主线程回调（callback 可为 null）
 */
public class HttpUtils {
    /**
     * A cached pool, so simultaneous posts each get a thread, and idle threads are reused.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void sendAdReq(AdRequest request, HttpUtilsCallback callback) {
        post("/ad/req", request, callback);
    }

    public static void sendAdLogReq(AdLogRequest request, HttpUtilsCallback callback) {
        post("/ad/log", request, callback);
    }

    public static void sendGameListReq(GameListRequest request, HttpUtilsCallback callback) {
        post("/game/list", request, callback);
    }

    /**
     * Returns at once; the request, and then the callback, run later.
     */
    public static void post(final String path, final Object body, final HttpUtilsCallback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Stays -1 if the exception happens before a response code is read, such as a
                // connect timeout.
                int code = -1;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(HXAdConfig.SERVER_URL + path).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    OutputStream out = conn.getOutputStream();
                    // The body is the Gson JSON of the object, encoded as UTF-8 to match the
                    // Content-Type header.
                    out.write(JsonUtil.toJSON(body).getBytes("UTF-8"));
                    out.close();
                    code = conn.getResponseCode();
                    // A non-200 status is turned into an exception, so it takes the failure path
                    // with that code; for example, 500 gives onFailed(500, IOException "http
                    // 500").
                    if (code != HttpURLConnection.HTTP_OK) {
                        throw new IOException("http " + code);
                    }
                    // Final copies are needed because the callback runs in an anonymous Runnable.
                    final int status = code;
                    final String json = read(conn.getInputStream());
                    // Disconnect is reached only on success; the failure path does not call it.
                    conn.disconnect();
                    if (callback != null) {
                        RunUtil.get().mainThread().execute(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(status, json);
                            }
                        });
                    }
                } catch (final Exception e) {
                    ILog.e(path + " failed: " + e);
                    // Carries the HTTP status when one was read, otherwise -1.
                    final int status = code;
                    if (callback != null) {
                        RunUtil.get().mainThread().execute(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailed(status, e);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Reads until end of stream, then decodes all the bytes at once, so a multi-byte UTF-8
     * character split across 4096-byte reads is still decoded correctly.
     */
    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
