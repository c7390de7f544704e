package com.velvetec.async;

/**
 * A background job with its parameters, a name (the worker thread takes it) and a timeout in ms
 * (0: none), run by BackgroundExecutor.
 */
public abstract class AsyncTask2<T> {
    /** What a task hands back; the tasks here return null. */
    public static class TaskResult {
    }

    protected final T[] params;
    private String name = "AsyncTask2";
    private long timeout = 0;

    @SafeVarargs
    public AsyncTask2(T... params) {
        this.params = params;
    }

    public abstract TaskResult doInBackground();

    public AsyncTask2 setName(String name) {
        this.name = name;
        return this;
    }

    public AsyncTask2 withName(String name) {
        return setName(name);
    }

    public AsyncTask2 setTimeout(long timeout) {
        this.timeout = timeout;
        return this;
    }

    String getName() {
        return name;
    }

    long getTimeout() {
        return timeout;
    }
}
