package com.nordeza.huaxia.geography.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.nordeza.huaxia.geography.R;
import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.b_2;
import com.vector.update_app.service.DownloadService;

import java.io.File;

public class AppUpdater {
    public static boolean updateEnabled = true;
    public static String updateUrl = "https://raw.githubusercontent.com/WVector/AppUpdateDemo/master/json/json.txt";

    public static void checkUpdate(final Activity activity, final String update, final String newVersion, final String apkFileUrl
            , final String updateLog, final String targetSize, final Boolean constraint) {
        new com.vector.update_app.a_2.a_3()
                .a(activity)
                .a(new UpdateAppHttpUtil())
                .c(updateUrl)
                .a(false)
                .m()
                .a(R.mipmap.top_6)
                .p()
                .l()
                .a(new b_2() {
                    @Override
                    protected UpdateAppBean a(String json) {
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
                    public void a(UpdateAppBean updateApp, final com.vector.update_app.a_2 updateAppManager) {
                        if (updateApp.isConstraint()) {

                        }
                        showUpdateDialog(activity,updateApp,updateAppManager);
                    }

                    @Override
                    public void a() {
                    }

                    @Override
                    public void b() {
                    }
                });
    }

    public static void showUpdateDialog(
            final Context context
            , UpdateAppBean updateApp, final com.vector.update_app.a_2 updateAppManage) {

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
                .a(String.format("是否升级到%s版本？", updateApp.getNewVersion()))
                .b(msg)
                .a("升级", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (updateEnabled) {
                    updateAppManage.a(new DownloadService.b() {
                        @Override
                        public void a() {
                            LoadingDialog.show((Activity) context,"下载进度",false);
                        }

                        @Override
                        public void a(float progress, long size) {
                            int p = Math.round(progress * 100);
                            LoadingDialog.setProgress(p);
                        }

                        @Override
                        public boolean a(File apkFile) {
                            LoadingDialog.dismiss();
                            return true;
                        }

                        @Override
                        public void a(String error) {
                            Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                            LoadingDialog.dismiss();
                        }

                        @Override
                        public boolean b(File apkFile) {
                            return false;
                        }

                        @Override
                        public void a(long b) {

                        }
                    });

                } else {
                    updateAppManage.c();
                }
                dialog.dismiss();
            }
        })
                .b("暂不升级", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .b()
                .show();
    }
}
