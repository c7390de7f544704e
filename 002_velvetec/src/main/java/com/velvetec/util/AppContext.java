package com.velvetec.util;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;

public class AppContext {

    private static WeakReference<Context> contextRef;

    public static void setContext(Context context) {
        // Only the application context is kept, so an Activity passed in is not retained. A null
        // argument clears the reference.
        final Context appContext = (context != null)?context.getApplicationContext():null;
        contextRef = new WeakReference<>(appContext);
    }

    /**
     * setContext must run first; until then contextRef is null.
     */
    public static Context getContext() {
        return contextRef.get();
    }

    public static Object getSystemServiceSafely(final String name) {
        final Context context = contextRef.get();
        if(context == null) return null;

        // Off the main thread the lookup is handed over to ThreadUtils.
        if(ThreadUtils.isMainThread()) {
            return context.getSystemService(name);
        } else {
            return ThreadUtils.callOnMainThread(new Callable<Object>() {
                @Override
                public Object call() {
                    return context.getSystemService(name);
                }
            });
        }
    }
}
