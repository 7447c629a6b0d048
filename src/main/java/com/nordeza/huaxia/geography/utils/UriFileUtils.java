package com.nordeza.huaxia.geography.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class UriFileUtils {
    public static File uriToFile(Context context, Uri uri) {
        String path = null;
        if ("file".equals(uri.getScheme())) {
            path = uri.getEncodedPath();
            if (path != null) {
                path = Uri.decode(path);
                ContentResolver cr = context.getContentResolver();
                StringBuffer buff = new StringBuffer();
                // The path goes in as a selection argument behind "?", so it needs no escaping
                // inside the selection text.
                buff.append("(")
                        .append(MediaStore.Images.ImageColumns.DATA)
                        .append("=")
                        .append("?")
                        .append(")");
                Cursor cur = cr.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA},
                        buff.toString(),
                        new String[]{path},
                        null);
                int imageId = 0;
                int dataIndex = 0;
                // If several rows match, the last one's id and path win; with no match, imageId
                // stays 0 and path keeps the decoded value.
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                    // 查到指定的图片
                    imageId = cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                    dataIndex = cur.getColumnIndex(MediaStore.Images.Media.DATA);
                    path = cur.getString(dataIndex);
                }
                cur.close();
                // The content Uri built from the id is only printed; the File returned still comes
                // from path.
                if (imageId != 0) {
                    Uri u = Uri.parse("content://media/external/images/media/" + imageId);
                    System.out.println("temp uri is :" + u);
                }

            }
            if (path != null) {
                return new File(path);
            }
        } else if ("content".equals(uri.getScheme())) {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
            // Only the first row is read; an empty cursor leaves path null, so null is returned.
            if (cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                path = cursor.getString(column_index);
            }
            cursor.close();

            return path == null ? null : new File(path);
        }
        return null;
    }

}
