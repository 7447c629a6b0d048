/*
 * Lazily created singleton over one private SharedPreferences file; init must run before any
 * getter or setter, since they use prefs directly.
 */
package com.nordeza.huaxia.geography.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {
private static Preferences instance;

private SharedPreferences prefs;

private Preferences() {
}

public static Preferences getInstance() {
    if (instance == null)
        instance = new Preferences();
    return instance;
}

/**
 * Only the first call binds the file, and later contexts are ignored; returns the singleton so
 * calls can chain.
 */
public Preferences init(Context context) {
    if (prefs == null)
        prefs = context.getSharedPreferences("huaxiadili", Context.MODE_PRIVATE);
    return instance;
}

public void setString(String key, String value) {
    SharedPreferences.Editor e = prefs.edit();
    e.putString(key, value);
    // commit writes synchronously on the calling thread.
    e.commit();
}

public String getString(String key) {
    // Missing keys read as an empty string here, 0 from getInt and false from getBoolean.
    return prefs.getString(key, "");
}

public void setInt(String key, int value) {
    SharedPreferences.Editor e = prefs.edit();
    e.putInt(key, value);
    e.commit();
}

public int getInt(String key) {
    return prefs.getInt(key, 0);
}

public void setBoolean(String key, boolean value) {
    SharedPreferences.Editor e = prefs.edit();
    e.putBoolean(key, value);
    e.commit();
}

public Boolean getBoolean(String key) {
    return prefs.getBoolean(key, false);
}
}
