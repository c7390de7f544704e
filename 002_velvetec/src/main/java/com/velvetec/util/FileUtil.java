/*
 * Reads and writes UTF-8 text files, kept by name in the app's files directory. Every read goes
 * through readText, and the line helpers split or join on "\n". Every write goes through the
 * synchronized write, which either overwrites or appends. A null context makes the existence and
 * delete checks false, lastModified 0, writes false and reads null.
 */
package com.velvetec.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Text files in the app files directory, by name. Reads of a missing file give null (readText,
 * readLinesArray) or an empty list (readLines); failures are logged.
 */
public class FileUtil {

    /**
     * Resolves name relative to getFilesDir().
     */
    private static File file(Context context, String name) {
        return new File(context.getFilesDir(), name);
    }

    public static boolean deleteFile(Context context, String name) {
        return context != null && file(context, name).delete();
    }

    public static boolean fileExists(Context context, String name) {
        return context != null && file(context, name).exists();
    }

    /**
     * Gives 0 both for a null context and, following File.lastModified, for a missing file.
     */
    public static long lastModified(Context context, String name) {
        return context != null ? file(context, name).lastModified() : 0L;
    }

    public static String readText(Context context, String name) {
        if (!fileExists(context, name)) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(file(context, name).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            android.util.Log.w("FileUtil", "Can not read " + name + ": " + e.getMessage());
            return null;
        }
    }

    public static String[] readLinesArray(Context context, String name) {
        String text = readText(context, name);
        if (text == null) {
            return null;
        }
        // A limit of -1 keeps trailing empty strings, so "a\nb\n" gives three lines with the last
        // one empty; empty text gives no lines rather than one empty line.
        return text.isEmpty() ? new String[0] : text.split("\n", -1);
    }

    public static List<String> readLines(Context context, String name) {
        String[] lines = readLinesArray(context, name);
        return lines == null ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(lines));
    }

    public static boolean writeText(Context context, String name, String text) {
        return write(context, name, text, false);
    }

    /**
     * One value a line.
     */
    public static boolean writeText(Context context, String name, String[] lines) {
        return write(context, name, TextUtils.join("\n", lines), false);
    }

    /**
     * Appends the text as a new line.
     */
    public static boolean writeLines(Context context, String name, String text) {
        // A newline goes in front only when the file already has content, so the first line has no
        // blank line before it. For example, an empty file gets "x", and then "y" is written as
        // "\ny".
        boolean exists = fileExists(context, name) && file(context, name).length() > 0;
        return write(context, name, (exists ? "\n" : "") + text, true);
    }

    /**
     * Replaces each whole line that starts with prefix by value.
     */
    public static boolean replaceLinesStartingWith(Context context, String name, String prefix, String value) {
        String[] lines = readLinesArray(context, name);
        // A missing file returns false and is not created.
        if (lines == null) {
            return false;
        }
        // Matching lines are replaced in place, and all lines are then written back joined with
        // "\n".
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].startsWith(prefix)) {
                lines[i] = value;
            }
        }
        return writeText(context, name, lines);
    }

    public static boolean replaceInFile(Context context, String name, String target, String replacement) {
        String text = readText(context, name);
        // A null replacement removes each target; a missing file gives false without anything
        // being written.
        return text != null && writeText(context, name, text.replace(target, replacement == null ? "" : replacement));
    }

    /**
     * The method is synchronized on FileUtil, so writes from different threads, such as the
     * logger's appends, don't interleave. Null text writes an empty file, or appends nothing.
     */
    private static synchronized boolean write(Context context, String name, String text, boolean append) {
        if (context == null) {
            return false;
        }
        try (OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(file(context, name), append), StandardCharsets.UTF_8)) {
            writer.write(text == null ? "" : text);
            return true;
        } catch (IOException e) {
            android.util.Log.w("FileUtil", "Can not write " + name + ": " + e.getMessage());
            return false;
        }
    }
}
