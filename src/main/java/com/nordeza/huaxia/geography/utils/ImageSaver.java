/*
 * Downloads an image through the app's API client, writes it to a folder on external storage and
 * tells the media scanner about the new file. The network call runs on an I/O thread, while the
 * subscriber, including the file write, runs on the main thread. Success or failure is reported
 * with a toast.
 */
package com.nordeza.huaxia.geography.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import okhttp3.ResponseBody;

import rx.Subscriber;

import com.nordeza.huaxia.geography.network.ApiClient;

public class ImageSaver {
    /**
     * Computed once when the class loads, from the external storage root plus the hxdl folder.
     */
    private static String downloadDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/hxdl";

    /**
     * Returns at once and the result arrives later, so context must still be usable when the
     * download ends, for the toasts and the broadcast.
     */
    public static void saveImage(String url, final Context context){

        ApiClient.getInstance().getApiService().fetchUrl(url).
                subscribeOn(rx.schedulers.Schedulers.io()).
                observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).

                subscribe(new Subscriber<ResponseBody>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        InputStream is = null;
                        byte[]  buffer = new byte[2048];
                        int len;
                        FileOutputStream fos = null;
                        try {
                            is = responseBody.byteStream();
                            // If the folder cannot be created, opening the output stream below
                            // throws and the failure toast is shown.
                            File dir = new File(downloadDir);
                            if (!dir.exists()) {
                                dir.mkdir();
                            }
                            // The name is the current time in milliseconds, and the .jpg suffix is
                            // fixed whatever the server sends.
                            File file = new File(downloadDir, new Date().getTime() + ".jpg");
                            fos = new FileOutputStream(file);
                            while ((len = is.read(buffer)) != -1) {
                                fos.write(buffer, 0, len);
                            }
                            fos.flush();
                            // file.toString() is already the full path, directory included.
                            Toast.makeText(context, "保存成功" + file, Toast.LENGTH_LONG).show();

                            // Let the media scanner pick up the saved image
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            // The broadcast makes the saved image visible to gallery apps without
                            // waiting for a rescan.
                            intent.setData(Uri.fromFile(file));
                            context.sendBroadcast(intent);

                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
                        } finally {
                            // Each stream is closed in its own try, so a failure closing one still
                            // lets the other close.
                            try {
                                if (is != null)
                                    is.close();
                            } catch (IOException e) {
                            }
                            try {
                                if (fos != null)
                                    fos.close();
                            } catch (IOException e) {
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Network and HTTP errors arrive here; write errors are handled inside
                        // onNext.
                        Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }




}
