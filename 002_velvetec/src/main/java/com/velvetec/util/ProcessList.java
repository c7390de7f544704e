/*
 * Runs ps, skips its header and returns the last whitespace-separated column of each remaining
 * line. On any failure the error is logged and the names read so far are returned.
 */
package com.velvetec.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The names of the running processes from "ps" (its last column); empty when ps can't be run.
 */
public class ProcessList {
    public static List<String> get() {
        List<String> names = new ArrayList<String>();
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("ps");
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            try {
                // The first line is the column header; it is read only to be discarded.
                String line = reader.readLine(); // header
                while ((line = reader.readLine()) != null) {
                    // Trimming first stops leading spaces from producing an empty first column; a
                    // blank line still yields an empty name.
                    String[] columns = line.trim().split("\\s+");
                    names.add(columns[columns.length - 1]);
                }
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            VelveTecLogger.warn("Can not list processes. Details: " + e.getMessage());
        } finally {
            if (process != null) {
                // The child process is destroyed whether or not reading succeeded.
                process.destroy();
            }
        }
        return names;
    }
}
