// Small stand-in for the update-app library (com.vector.update_app), written for this project.
// The APK is fetched through the app's HttpManager and handed to the system installer.
package com.vector.update_app.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.vector.update_app.HttpManager;
import com.vector.update_app.UpdateAppBean;

import java.io.File;

public class DownloadService {

    /** Download progress, reported on the thread the HttpManager calls back on (the main thread). */
    public interface DownloadCallback {
        void onStart();

        /** progress runs from 0 to 1. */
        void onProgress(float progress, long totalSize);

        /** Return true to have the downloaded APK installed. */
        boolean onFinish(File file);

        void onError(String msg);

        /** Kept for the callback's shape; called when installing while the app is in front (not used here). */
        boolean onInstallAppAndAppOnForeground(File file);

        void setMax(long totalSize);
    }

    private DownloadService() {
    }

    /**
     * Downloads bean's APK into dir through httpManager, reporting to callback (may be null), then
     * installs it unless callback.onFinish returns false.
     */
    public static void download(final Context context, HttpManager httpManager, UpdateAppBean bean, File dir,
                                final DownloadCallback callback) {
        String url = bean.getApkFileUrl();
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onError("apk url is empty");
            }
            return;
        }
        String fileName = Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(fileName) || !fileName.endsWith(".apk")) {
            fileName = (TextUtils.isEmpty(bean.getNewVersion()) ? "update" : bean.getNewVersion()) + ".apk";
        }
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        httpManager.download(url, dir.getAbsolutePath(), fileName, new HttpManager.FileCallback() {
            private boolean maxSent;

            @Override
            public void onBefore() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onProgress(float progress, long total) {
                if (callback != null) {
                    if (!maxSent) {
                        maxSent = true;
                        callback.setMax(total);
                    }
                    callback.onProgress(progress, total);
                }
            }

            @Override
            public void onError(String error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onResponse(File file) {
                if (callback == null || callback.onFinish(file)) {
                    String failure = install(context, file);
                    if (failure != null && callback != null) {
                        callback.onError(failure);
                    }
                }
            }
        });
    }

    /** Opens the system installer on apk; returns null, or why it could not. */
    static String install(Context context, File apk) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            String authority = context.getPackageName() + ".fileprovider";
            if (Build.VERSION.SDK_INT >= 24 && context.getPackageManager().resolveContentProvider(authority, 0) != null) {
                // From Android 7 a file:// Uri may not leave the app; a FileProvider under this
                // authority (if the app declares one) hands the file out instead.
                uri = FileProvider.getUriForFile(context, authority, apk);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(apk);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
            return null;
        } catch (RuntimeException e) {
            return "install failed: " + e.getMessage();
        }
    }
}
