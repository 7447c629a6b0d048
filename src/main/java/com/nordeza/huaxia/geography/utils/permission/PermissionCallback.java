/*
 * Receives the outcome of PermissionsUtil.requestPermission. Both methods are given the array that
 * was requested.
 */
package com.nordeza.huaxia.geography.utils.permission;

public interface PermissionCallback {
    void onGranted(String[] permissions);

    void onDenied(String[] permissions);
}
