/*
 * Holds a list of ClientSettings and a list of names; the getters return the live lists, not
 * copies.
 */
package com.velvetec.core;

import java.util.ArrayList;
import java.util.List;

public class ScanResults {

    private List<ClientSettings> entries = new ArrayList<>();
    private List<String> names = new ArrayList<>();

    public List<ClientSettings> getEntries() {
        return entries;
    }

    public List<String> getNames() {
        return names;
    }
}
