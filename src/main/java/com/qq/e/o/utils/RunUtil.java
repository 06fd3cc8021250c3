/*
 * A single shared instance whose mainThread executor posts work to the main looper.
 */
package com.qq.e.o.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * 线程切换
 */
public class RunUtil {
    private static final RunUtil INSTANCE = new RunUtil();

    private final Executor mainThread = new Executor() {
        @Override
        public void execute(Runnable command) {
            // Always posts rather than running inline, so a task queued from the main thread still
            // runs later.
            new Handler(Looper.getMainLooper()).post(command);
        }
    };

    public static RunUtil get() {
        return INSTANCE;
    }

    /**
     * @return 在主线程执行任务的 Executor
     */
    public Executor mainThread() {
        return mainThread;
    }
}
