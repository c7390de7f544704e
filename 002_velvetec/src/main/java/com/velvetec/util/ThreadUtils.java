package com.velvetec.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * Main-thread checks and calls for the system services that must be asked from the main thread.
 */
public class ThreadUtils {

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Runs the callable on the main thread and waits for its result; null when it fails or the
     * waiting thread is interrupted.
     */
    public static Object callOnMainThread(Callable<Object> callable) {
        FutureTask<Object> task = new FutureTask<>(callable);
        new Handler(Looper.getMainLooper()).post(task);
        try {
            return task.get();
        } catch (Exception e) {
            return null;
        }
    }
}
