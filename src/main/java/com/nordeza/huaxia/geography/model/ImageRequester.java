/*
 * Fetches the check-code image from the server as raw bytes and decodes it into a Bitmap for an
 * ImageCallback. Unlike the other requesters, it sends no request body and reads no Result
 * wrapper.
 */
package com.nordeza.huaxia.geography.model;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nordeza.huaxia.geography.network.CookieApiClient;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ImageRequester {

    private ImageCallback callback;
    private Activity activity;

    public ImageRequester(ImageCallback callback, Activity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    public interface ImageCallback {
        void onImage(Bitmap bitmap);
    }

    public void loadImage() {
        CookieApiClient.getInstance(activity).getApiService().getCheckCode()
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            // BitmapFactory.decodeStream returns null when the bytes are not a
                            // decodable image, so onImage can receive null even after an HTTP
                            // success.
                            Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                            callback.onImage(bitmap);
                        } else {
                            callback.onImage(null);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // A failed call passes null, the same value as an undecodable image.
                        callback.onImage(null);
                    }
                });
    }
}
