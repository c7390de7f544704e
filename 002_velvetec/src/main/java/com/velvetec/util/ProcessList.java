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
        try {
            Process process = Runtime.getRuntime().exec("ps");
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = reader.readLine(); // header
            while ((line = reader.readLine()) != null) {
                String[] columns = line.trim().split("\\s+");
                names.add(columns[columns.length - 1]);
            }
            reader.close();
        } catch (Exception e) {
            VelveTecLogger.warn("Can not list processes. Details: " + e.getMessage());
        }
        return names;
    }
}
