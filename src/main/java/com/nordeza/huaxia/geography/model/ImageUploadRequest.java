/*
 * Uploads a batch of files as one multipart request and reports the server's file descriptors.
 * uploadImages turns the files into parts with buildParts and sends them with usage and subUsage
 * as a separate string map through the cookie-bearing API client. It then hands the returned file
 * list, or null with a message, to an UploadCallback. No toast is shown. Every outcome goes
 * through the callback.
 */
package com.nordeza.huaxia.geography.model;

import android.app.Activity;

import com.nordeza.huaxia.geography.network.CookieApiClient;
import com.nordeza.huaxia.geography.bean.HeadportraitBean;
import com.nordeza.huaxia.geography.bean.Result;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ImageUploadRequest {
    public ImageUploadRequest(UploadCallback callback, Activity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    private UploadCallback callback;
    private Activity activity;

    public void uploadImages(List<File> files, String usage, String subUsage, boolean isImage) {
        // usage and subUsage travel next to the parts as a map of plain fields, not inside the
        // file parts.
        Map<String, String> data = new HashMap<>();
        data.put("usage", usage);
        data.put("subUsage", subUsage);
        Call<Result<HeadportraitBean>> call;
        if (isImage) {
            call = CookieApiClient.getInstance(activity).getApiService().uploadFile(buildParts(files), data);
        } else {
            call = CookieApiClient.getInstance(activity).getApiService().uploadFile(buildParts(files), data);
        }
        call.enqueue(
                new Callback<Result<HeadportraitBean>>() {
                    @Override
                    public void onResponse(Call<Result<HeadportraitBean>> call, Response<Result<HeadportraitBean>> response) {
                        // On success the files list from the returned data goes to the callback
                        // with an empty message. Both failure paths pass a null list with a
                        // non-empty message, so a caller can branch on the list.
                        if (response.isSuccessful()) {
                            Result<HeadportraitBean> result = response.body();
                            List<HeadportraitBean.Files> imageList = result.getData().getFiles();
                            callback.onUploaded(imageList, "");
                        } else {
                            callback.onUploaded(null, "上传图片服务器连接有误");
                        }
                    }

                    @Override
                    public void onFailure(Call<Result<HeadportraitBean>> call, Throwable t) {
                        callback.onUploaded(null, "网络连接有误");
                    }
                }
        );
    }

    /**
     * 构造请求体
     */
    public static List<MultipartBody.Part> buildParts(List<File> files) {
        // The list is presized to the file count. An empty input gives an empty list, and a null
        // list throws NullPointerException at files.size().
        List<MultipartBody.Part> parts = new ArrayList<>(files.size());
        for (File file : files) {
            // TODO: 这里根据实际情况确定上传文件的 mimeType
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), file);
            // Every part uses the form field name file plus the file's own name. Several files are
            // therefore sent as repeated file fields in one request, in the input order.
            MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
            parts.add(part);
        }
        return parts;
    }

    public interface UploadCallback {
        /**
         * imageList is the uploaded file list, or null on failure, in which case message explains
         * the failure.
         */
        void onUploaded(List<HeadportraitBean.Files> imageList, String message);
    }
}
