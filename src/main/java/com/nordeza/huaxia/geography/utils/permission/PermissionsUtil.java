/*
 * Checks each permission through ContextCompat. When all are held, or the device is below Android
 * 6.0 where permissions are granted at install, onGranted runs at once on the caller's thread.
 * Otherwise a RequestFragment holding the callback and the array is added under TAG. Its onCreate
 * makes the runtime request, and its onRequestPermissionsResult removes the fragment and reports
 * the result. The callback lives only in fragment fields, so a fragment recreated by the system
 * has none.
 */
package com.nordeza.huaxia.geography.utils.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

/**
 * Calls onGranted at once when every permission is already held; otherwise asks the user and
 * reports the answer through a headless fragment added to the activity.
 */
public class PermissionsUtil {
    private static final String TAG = "permissions_request";
    private static final int REQUEST_CODE = 0x70;

    public static void requestPermission(Activity activity, PermissionCallback callback, String[] permissions) {
        // An empty array counts as held, so onGranted is called at once with it.
        if (hasPermission(activity, permissions) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callback.onGranted(permissions);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.callback = callback;
        fragment.permissions = permissions;
        FragmentManager manager = activity.getFragmentManager();
        // commitAllowingStateLoss lets the request start even after the activity has saved its
        // state, where commit would throw.
        manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    public static boolean hasPermission(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static class RequestFragment extends Fragment {
        PermissionCallback callback;
        String[] permissions;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                // Recreated by the system without a callback: nothing to report to.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            // Fragment.requestPermissions exists from API 23, as @TargetApi marks.
            // requestPermission only adds this fragment on such devices.
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] perms, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            // The result counts as granted only if every requested permission has a result and all
            // of them are PERMISSION_GRANTED. An empty grantResults, as when the request is
            // interrupted, makes the lengths differ and leads to onDenied. For example, two
            // permissions with the results [GRANTED] count as denied.
            boolean granted = grantResults.length == permissions.length;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            // The fragment removes itself before reporting, so it never outlives one request.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (granted) {
                callback.onGranted(permissions);
            } else {
                callback.onDenied(permissions);
            }
        }
    }
}
