/*
 * Stores a chosen theme id under savedTheme in Preferences and restarts activities so the theme
 * takes effect.
 */
package com.nordeza.huaxia.geography.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;

import com.nordeza.huaxia.geography.activity.MainActivity;

public class ThemeUtils {

    @SuppressLint("ResourceType")
    public static void applyTheme(Activity activity, int theme, boolean recreate) {
        Preferences prefs = Preferences.getInstance().init(activity);
        // Ids of zero or below are ignored, which matches the 0 that getInt returns for a missing
        // key.
        if (theme > 0) {
            prefs.setInt("savedTheme", theme);
            if (recreate) {
                Intent intent = new Intent(activity, MainActivity.class);
                // Clearing the task drops the whole back stack, leaving MainActivity as the only
                // activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
            }
        }
    }

    public static void recreateIfChanged(Activity activity, int currentTheme) {
        Preferences prefs = Preferences.getInstance().init(activity);
        int savedTheme = prefs.getInt("savedTheme");
        if (savedTheme > 0 && savedTheme != currentTheme) {
            activity.recreate();
        }
    }
}
