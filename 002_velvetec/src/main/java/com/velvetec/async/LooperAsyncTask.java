package com.velvetec.async;

import android.os.Handler;
import android.os.Looper;

/**
 * Like android.os.AsyncTask: doInBackground runs on its own thread, onPostExecute on the looper of
 * the thread that called execute (the main looper when that thread has none).
 */
public abstract class LooperAsyncTask<Params, Progress, Result> {

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    @SafeVarargs
    public final void execute(final Params... params) {
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        final Handler handler = new Handler(looper);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Result result = doInBackground(params);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        }, getClass().getSimpleName()).start();
    }
}
