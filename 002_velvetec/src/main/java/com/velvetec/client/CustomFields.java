package com.velvetec.client;

import java.util.HashMap;
import java.util.Map;

/**
 * Operator fields sent with each request in custom_fields. put and remove return the previous value.
 */
public class CustomFields {
    private final Map<String, String> fields = new HashMap<String, String>();

    public synchronized Map<String, String> getCustomFields() {
        return new HashMap<String, String>(fields);
    }

    public synchronized String put(String key, String value) {
        return fields.put(key, value);
    }

    public synchronized String get(String key) {
        return fields.get(key);
    }

    public synchronized String remove(String key) {
        return fields.remove(key);
    }

    public synchronized void clear() {
        fields.clear();
    }
}
