// Stand-in for the SetCookieCache of com.github.franmontiel:PersistentCookieJar (not served): the
// in-memory cookies of PersistentCookieJar, written from the app's callers.
package com.franmontiel.persistentcookiejar.cache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

/** Cookies held in memory; a cookie replaces the one with the same name, domain and path. */
public class SetCookieCache {

    private final Map<String, Cookie> cookies = new LinkedHashMap<>();

    public synchronized void addAll(Collection<Cookie> newCookies) {
        for (Cookie cookie : newCookies) {
            cookies.put(identity(cookie), cookie);
        }
    }

    public synchronized void remove(Cookie cookie) {
        cookies.remove(identity(cookie));
    }

    public synchronized List<Cookie> getAll() {
        return new ArrayList<>(cookies.values());
    }

    public synchronized void clear() {
        cookies.clear();
    }

    static String identity(Cookie cookie) {
        return cookie.name() + "|" + cookie.domain() + "|" + cookie.path();
    }
}
