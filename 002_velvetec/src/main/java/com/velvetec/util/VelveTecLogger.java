/*
 * Keeps the SDK's central static log. Each level method builds a timestamped line and records it
 * in memory. When file logging has a transaction id, the line is also appended to a file, and it
 * is then echoed to logcat and the listener. The static state is guarded by the class lock, and
 * reset clears only the in-memory entries. The Format variants and logException run their pattern
 * through MessageFormat first.
 */
package com.velvetec.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.velvetec.client.VelveTecClientLogListener;
import com.velvetec.client.VelveTecClientLogListener.LogLevel;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The SDK's log. Each entry goes to logcat, to the log listener, to the entries of the current
 * transaction (dumpEntries, sent as sys_log) and, while file logging is on, to the transaction's
 * file geocomplylog_<transaction id> in the app files directory. Patterns use MessageFormat.
 */
public class VelveTecLogger {
    private static final String TAG = "VelveTec";
    /**
     * Grows until reset is called; dumpEntries joins it with newlines.
     */
    private static final List<String> entries = new ArrayList<String>();
    private static VelveTecClientLogListener listener;
    private static boolean fileLogging = false;
    /**
     * A null id turns file output off even when fileLogging is true.
     */
    private static String transactionId;

    public static synchronized void setListener(VelveTecClientLogListener logListener) {
        listener = logListener;
    }

    public static synchronized void setFileLogging(boolean enabled, String txId) {
        fileLogging = enabled;
        transactionId = txId;
    }

    public static synchronized void reset() {
        entries.clear();
    }

    public static synchronized String dumpEntries() {
        return TextUtils.join("\n", entries);
    }

    public static void info(String message) { log(LogLevel.INFO, message); }

    public static void warn(String message) { log(LogLevel.WARNING, message); }

    public static void error(String message) { log(LogLevel.ERROR, message); }

    public static void critical(String message) { log(LogLevel.CRITICAL, message); }

    public static void exception(String message) { log(LogLevel.EXCEPTION, message); }

    /**
     * With no arguments the pattern is used as it is, so quotes and braces in a plain message are
     * left alone.
     */
    public static void infoFormat(String pattern, Object... args) { info(format(pattern, args)); }

    public static void warnFormat(String pattern, Object... args) { warn(format(pattern, args)); }

    public static void errorFormat(String pattern, Object... args) { error(format(pattern, args)); }

    public static void criticalFormat(String pattern, Object... args) { critical(format(pattern, args)); }

    public static void exceptionFormat(String pattern, Object... args) { exception(format(pattern, args)); }

    /**
     * The formatted message, then the stack trace of the throwable.
     */
    public static void logException(Throwable throwable, String pattern, Object... args) {
        // A null throwable leaves the trace empty, so the entry is the message followed by a
        // trailing newline.
        StringWriter trace = new StringWriter();
        if (throwable != null) {
            throwable.printStackTrace(new PrintWriter(trace));
        }
        exception(format(pattern, args) + "\n" + trace);
    }

    public static void infoIf(boolean condition, String message) {
        if (condition) {
            info(message);
        }
    }

    public static void infoWithTag(String tag, String message) {
        info("[" + tag + "] " + message);
    }

    public static String emptyIfBlank(String value) {
        // Whitespace-only values count as blank: "  " gives "", while " a " is returned without
        // being trimmed.
        return value == null || value.trim().length() == 0 ? "" : value;
    }

    private static String format(String pattern, Object... args) {
        try {
            // An invalid pattern such as "{x}" makes MessageFormat throw IllegalArgumentException,
            // and the raw pattern is logged instead.
            return args == null || args.length == 0 ? pattern : MessageFormat.format(pattern, args);
        } catch (IllegalArgumentException e) {
            return pattern;
        }
    }

    private static String line(LogLevel level, String message) {
        // A new SimpleDateFormat is made for each call, because that class is not thread-safe and
        // this method runs outside the lock.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()) + " " + level + " " + message;
    }

    private static void log(LogLevel level, String message) {
        String line = line(level, message);
        VelveTecClientLogListener current;
        // Adding the entry, appending to the file and reading the listener all happen under one
        // lock, so lines keep the same order in memory and in the file. Logcat and the listener
        // are called after the lock is released, so a slow listener doesn't hold it.
        synchronized (VelveTecLogger.class) {
            entries.add(line);
            current = listener;
            // AppContext supplies the context; if it gives null, the file step is skipped.
            Context context = fileLogging && transactionId != null ? AppContext.getContext() : null;
            if (context != null) {
                FileUtil.writeLines(context, "geocomplylog_" + transactionId, line);
            }
        }
        // Logcat gets the bare message for INFO and a level-prefixed message for the other levels,
        // in both cases without the timestamp.
        if (level == LogLevel.INFO) {
            Log.i(TAG, String.valueOf(message));
        } else {
            Log.w(TAG, level + ": " + message);
        }
        if (current != null) {
            // A listener that throws is caught and reported to logcat only, so it can't break the
            // caller or loop back into log.
            try {
                current.onLogUpdated(level, message);
            } catch (Exception e) {
                Log.w(TAG, "Log listener failed: " + e.getMessage());
            }
        }
    }
}
