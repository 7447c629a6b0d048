/*
 * Measures and empties the app's internal cache directory, plus the external one when storage is
 * mounted. Sizes are summed recursively by getFolderSize and turned into text by getFormatSize.
 * deleteDir removes each directory's contents depth-first. The external directory is touched only
 * when the storage state is MEDIA_MOUNTED.
 */
package com.nordeza.huaxia.geography.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * Size and clearing of the app's internal and external cache directories.
 */
public class CacheUtils {

    public static String getTotalCacheSize(Context context) throws Exception {
        long cacheSize = getFolderSize(context.getCacheDir());
        // The external cache is counted only while mounted; getExternalCacheDir can still return
        // null, which getFolderSize treats as 0.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }

    public static void clearAllCache(Context context) {
        // The cache directories themselves stay, since deleteDir keeps the directory it is given.
        deleteDir(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    /**
     * Deletes everything under dir, but keeps dir itself.
     */
    private static void deleteDir(File dir) {
        // A null or non-directory argument deletes nothing.
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        // listFiles returns null on an I/O error, and then nothing is deleted.
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // Emptying a subdirectory first is needed because File.delete fails on a non-empty
                // directory.
                deleteDir(child);
            }
            // The result of delete is ignored, so a file that cannot be removed stays without any
            // report.
            child.delete();
        }
    }

    /**
     * Only the lengths of regular files are summed; passing a plain file instead of a directory
     * gives 0, since listFiles returns null for it.
     */
    private static long getFolderSize(File file) {
        long size = 0;
        if (file == null) {
            return size;
        }
        File[] fileList = file.listFiles();
        if (fileList == null) {
            return size;
        }
        for (File f : fileList) {
            if (f.isDirectory()) {
                size += getFolderSize(f);
            } else {
                size += f.length();
            }
        }
        return size;
    }

    /**
     * Two decimals with the unit, e.g. 0K, 12.50KB, 3.20MB.
     */
    private static String getFormatSize(double size) {
        // For example, 1000 bytes gives 0.98 KB, under 1, so the result is "0K". 12800 bytes gives
        // 12.5 KB, which becomes "12.50KB".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // ROUND_HALF_UP to two places: 5242880 bytes is 5120 KB, then 5 MB, so the MB branch
            // returns "5.00MB".
            return new BigDecimal(kiloByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(megaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        // Everything from 1 GB up is shown in GB; there is no larger unit.
        return new BigDecimal(gigaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }
}
