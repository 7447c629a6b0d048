/*
 * Keeps one shared horizontal progress dialog: show opens it, setProgress updates it and closes it
 * at the maximum, and dismiss closes it early.
 */
package com.nordeza.huaxia.geography.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;

/**
 * 描述：进度条提示框的封装类
 */

public class LoadingDialog {
    private static ProgressDialog dialog;

    @SuppressLint("NewApi")
    public static void show(Activity activity, String message, boolean useMB) {
        // Because dismiss clears the field, a fresh dialog bound to the given activity is built on
        // every call.
        dismiss();
        if (dialog == null) {
            dialog = new ProgressDialog(activity);
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setCanceledOnTouchOutside(false);
            if (useMB) {
                // Formats progress then maximum, each padded, e.g. 3 of 10 shows " 3MB/10MB".
                dialog.setProgressNumberFormat("%2dMB/%1dMB");
            }
        }
        if (!TextUtils.isEmpty(message)) {
            dialog.setMessage(message);
        }
        dialog.show();

    }

    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public static void setProgress(int progress) {
        if (dialog == null) {
            return;
        }
        dialog.setProgress(progress);
        // Reaching the maximum (100 unless changed) closes the dialog, so later calls do nothing.
        if (dialog.getProgress() >= dialog.getMax()) {
            dialog.dismiss();
            dialog = null;
        }
    }

}
