/*
 * Reads the installed app's versionName from PackageManager for the app's own package. A missing
 * package turns into "" instead of an exception.
 */
package com.nordeza.huaxia.geography.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtil {

    /**
     * The installed versionName, e.g. "1.0.0"; "" if the package cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            // Flag 0 asks for no extra package details; versionName is always part of the basic
            // info.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Callers get "" instead of an exception, so they must treat "" as unknown.
            return "";
        }
    }
}
