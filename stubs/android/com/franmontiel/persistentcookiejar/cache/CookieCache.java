// Small stand-in for the PersistentCookieJar library (com.franmontiel.persistentcookiejar), written for this project.
package com.franmontiel.persistentcookiejar.cache;

import java.util.Collection;

import okhttp3.Cookie;

/** In-memory cookie store the jar answers requests from. Iterating allows removal of stale cookies. */
public interface CookieCache extends Iterable<Cookie> {

    /** Adds the cookies, replacing any held cookie with the same name, domain, path, secure and host-only flags. */
    void addAll(Collection<Cookie> cookies);

    void clear();
}
