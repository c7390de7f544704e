/*
 * Each submitted job runs on the single worker thread under its own name; when it has a timeout,
 * the watchdog thread schedules an interrupt of that worker thread, cancelled once the job ends.
 * An Exception from a job is logged and the worker goes on with the next one.
 */
package com.velvetec.async;

import com.velvetec.util.VelveTecLogger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs the SDK's AsyncTask2 jobs one after another on one worker thread, so log and metadata files
 * are written in order. A job with a timeout is interrupted once it has run that long. After
 * shutdown, getInstance starts a new executor.
 */
public class BackgroundExecutor {
    private static BackgroundExecutor instance;

    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * A separate thread, so the timeout can fire while the worker is busy with the job.
     */
    private final ScheduledExecutorService watchdog = Executors.newSingleThreadScheduledExecutor();

    public static synchronized BackgroundExecutor getInstance() {
        if (instance == null) {
            instance = new BackgroundExecutor();
        }
        return instance;
    }

    public synchronized void submit(final AsyncTask2 task) {
        if (worker.isShutdown()) {
            VelveTecLogger.warn("Background executor is shut down, task dropped: " + task.getName());
            return;
        }
        worker.submit(new Runnable() {
            @Override
            public void run() {
                Thread.currentThread().setName(task.getName());
                final Thread current = Thread.currentThread();
                Future<?> timer = null;
                if (task.getTimeout() > 0) {
                    timer = watchdog.schedule(new Runnable() {
                        @Override
                        public void run() {
                            // Only sets the interrupt flag; the job stops if it checks the flag or
                            // is blocked in an interruptible call.
                            current.interrupt();
                        }
                    }, task.getTimeout(), TimeUnit.MILLISECONDS);
                }
                try {
                    task.doInBackground();
                } catch (Exception e) {
                    VelveTecLogger.logException(e, "Background task {0} failed. Details: {1}", task.getName(), e.getMessage());
                } finally {
                    if (timer != null) {
                        timer.cancel(false);
                    }
                    // Clears an interrupt the watchdog already delivered, so the next job on this
                    // thread does not start interrupted.
                    Thread.interrupted();
                }
            }
        });
    }

    public void shutdown() {
        synchronized (BackgroundExecutor.class) {
            // Shutting down an older executor leaves a newer singleton in place.
            if (instance == this) {
                instance = null;
            }
        }
        // Jobs already queued still run to the end; shutdown does not interrupt them.
        worker.shutdown();
        watchdog.shutdown();
    }
}
