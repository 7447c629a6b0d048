/*
 * Computes baseUrl once at class load: customBaseUrl when non-empty, otherwise the built-in
 * default; later changes to customBaseUrl are not picked up.
 */
package com.nordeza.huaxia.geography.utils;

import android.text.TextUtils;

import com.nordeza.huaxia.geography.MyApplication;

public class ApiConfig {
    public static String baseUrl = resolveBaseUrl();

    private static String resolveBaseUrl() {
        if (TextUtils.isEmpty(MyApplication.customBaseUrl)) {
           return "http://mobile.example/";
        }else {
            return MyApplication.customBaseUrl;
        }
    }
}
