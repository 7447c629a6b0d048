/*
 * Stateless static helpers that read from the given Context. Two of them turn display metrics into
 * pixel values, and two return identifier strings taken from system settings and from the package.
 */
package com.nordeza.huaxia.geography.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * Screen metrics, plus the device and app identifiers sent to analytics and third-party login.
 */
public class DensityUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
        // 3dp at density 2.75 is 8.25 and gives 8, while 10dp is 27.5 and gives 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The device's ANDROID_ID.
     */
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The application's package name.
     */
    public static String getAppId(Context context) {
        return context.getPackageName();
    }
}
