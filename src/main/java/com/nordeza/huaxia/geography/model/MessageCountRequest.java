/*
 * Asks the server for the unhandled-message count with an empty JSON body and reports the result
 * once through MessageCountCallback. MessageRequest.fetchUnhandledCount uses the same endpoint but
 * reports null on failure. This class reports "", so callers can show the value directly without a
 * null check.
 */
package com.nordeza.huaxia.geography.model;

import android.app.Activity;

import com.google.gson.Gson;
import com.nordeza.huaxia.geography.bean.Result;
import com.nordeza.huaxia.geography.network.CookieApiClient;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches the number of unhandled messages as the server's String. Every failure reports "".
 */
public class MessageCountRequest {
    private MessageCountCallback callback;
    private Activity activity;

    public MessageCountRequest(MessageCountCallback callback, Activity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    public interface MessageCountCallback {
        void onMessageCount(String count);
    }

    public void fetchMessageCount() {
        // No parameters are needed; Gson turns the empty map into the body {}.
        Map<String, Object> data = new HashMap<>();
        String jsonString = new Gson().toJson(data);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonString);
        CookieApiClient.getInstance(activity).getApiService().getUnhandledMessageCount(body)
                .enqueue(new Callback<Result<String>>() {
                    @Override
                    public void onResponse(Call<Result<String>> call, Response<Result<String>> response) {
                        // The && short-circuits, so the body is read only after a successful HTTP
                        // status. A type other than "info" also falls to the "" branch.
                        if (response.isSuccessful() && "info".equals(response.body().getType())) {
                            // Passed on as the server returned it, so this may still be null even
                            // though failures use "".
                            callback.onMessageCount(response.body().getData());
                        } else {
                            callback.onMessageCount("");
                        }
                    }

                    @Override
                    public void onFailure(Call<Result<String>> call, Throwable t) {
                        callback.onMessageCount("");
                    }
                });
    }
}
