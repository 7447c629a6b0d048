/*
 * Checks for and installs app updates through the UpdateAppManager library. checkUpdate builds a
 * manager that fetches updateUrl with GET, but its parser ignores the fetched body and reports the
 * update described by checkUpdate's own arguments; when the library decides a new version exists,
 * it calls showUpdateDialog. That dialog offers upgrade or postpone, and on upgrade starts the
 * download either with a custom progress dialog or with the library's default handling, depending
 * on updateEnabled.
 */
package com.nordeza.huaxia.geography.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.nordeza.huaxia.geography.R;
import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.UpdateCallback;
import com.vector.update_app.service.DownloadService;

import java.io.File;

public class AppUpdater {
    /**
     * Read at click time in showUpdateDialog: true routes the download through LoadingDialog
     * callbacks, false uses the library's plain download().
     */
    public static boolean updateEnabled = true;
    public static String updateUrl = "https://raw.githubusercontent.com/WVector/AppUpdateDemo/master/json/json.txt";

    public static void checkUpdate(final Activity activity, final String update, final String newVersion, final String apkFileUrl
            , final String updateLog, final String targetSize, final Boolean constraint) {
        // The library's own download dialog and notification progress are switched off; with
        // updateEnabled true, progress is shown through LoadingDialog instead.
        new com.vector.update_app.UpdateAppManager.Builder()
                .setActivity(activity)
                .setHttpManager(new UpdateAppHttpUtil())
                .setUpdateUrl(updateUrl)
                .setPost(false)
                .hideDialogOnDownloading()
                .setTopPic(R.mipmap.top_6)
                .dismissNotificationProgress()
                .build()
                .checkNewApp(new UpdateCallback() {
                    @Override
                    protected UpdateAppBean parseJson(String json) {
                        // The json argument is never read: every field comes from checkUpdate's
                        // parameters plus a fixed MD5, so the offered version, file URL, size and
                        // log are whatever the caller passed in.
                        UpdateAppBean bean = new UpdateAppBean();
                        bean
                        .setUpdate(update)
                        .setNewVersion(newVersion)
                        .setApkFileUrl(apkFileUrl)
                        .setUpdateLog(updateLog)
                        .setTargetSize(targetSize)
                        .setConstraint(constraint)
                        .setNewMd5("295687E756F569C7159974DD493489A5");
                        return bean;
                    }

                    @Override
                    public void hasNewApp(UpdateAppBean updateApp, final com.vector.update_app.UpdateAppManager updateAppManager) {
                        if (updateApp.isConstraint()) {

                        }
                        // Called by the library once it treats the parsed bean as a new version.
                        showUpdateDialog(activity,updateApp,updateAppManager);
                    }

                    @Override
                    public void onBefore() {
                    }

                    @Override
                    public void onAfter() {
                    }
                });
    }

    public static void showUpdateDialog(
            final Context context
            , UpdateAppBean updateApp, final com.vector.update_app.UpdateAppManager updateAppManager) {

        // Builds the body as a size line then the log, each only when non-empty; e.g. size "12M"
        // and log "fixes" give "新版本大小：12M", a blank line, then "fixes", while both empty leave a
        // blank message.
        String targetSize = updateApp.getTargetSize();
        String updateLog = updateApp.getUpdateLog();

        String msg = "";

        if (!TextUtils.isEmpty(targetSize)) {
            msg = "新版本大小：" + targetSize + "\n\n";
        }

        if (!TextUtils.isEmpty(updateLog)) {
            msg += updateLog;
        }

        new android.support.v7.app.AlertDialog.Builder(context)
                .setTitle(String.format("是否升级到%s版本？", updateApp.getNewVersion()))
                .setMessage(msg)
                .setPositiveButton("升级", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (updateEnabled) {
                    updateAppManager.download(new DownloadService.DownloadCallback() {
                        @Override
                        public void onStart() {
                            // context is cast to Activity here, so showUpdateDialog needs an
                            // Activity whenever updateEnabled is true; checkUpdate always passes
                            // one.
                            LoadingDialog.show((Activity) context,"下载进度",false);
                        }

                        @Override
                        public void onProgress(float progress, long size) {
                            // progress is treated as a fraction and turned into a whole percent;
                            // e.g. 0.456 becomes 46.
                            LoadingDialog.setProgress(Math.round(progress * 100));
                        }

                        @Override
                        public boolean onFinish(File apkFile) {
                            // The progress dialog closes here on completion, and in onError right
                            // after the error text is toasted.
                            LoadingDialog.dismiss();
                            return true;
                        }

                        @Override
                        public void onError(String error) {
                            Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                            LoadingDialog.dismiss();
                        }

                        @Override
                        public boolean onInstallAppAndAppOnForeground(File apkFile) {
                            return false;
                        }

                        @Override
                        public void setMax(long totalSize) {

                        }
                    });

                } else {
                    // Uses the library's default download handling; no LoadingDialog appears on
                    // this path.
                    updateAppManager.download();
                }
                // The choice dialog closes right after the download is started, in either branch.
                dialog.dismiss();
            }
        })
                .setNegativeButton("暂不升级", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }
}
