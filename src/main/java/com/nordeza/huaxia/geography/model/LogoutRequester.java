/*
 * Sends one logout request through CookieApiClient, which the activity is used to obtain. The
 * request runs through Retrofit's enqueue, so logout() returns at once. The outcome arrives later
 * in LogoutCallback.onType, exactly once per call, from either onResponse or onFailure. On
 * Android, Retrofit delivers these callbacks on the main thread.
 */
package com.nordeza.huaxia.geography.model;

import android.app.Activity;

import com.nordeza.huaxia.geography.bean.Result;
import com.nordeza.huaxia.geography.network.CookieApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Logs the user out on the server and sends no request body.
 */
public class LogoutRequester {

    /**
     * Held for the life of this object; each logout() reports to the same callback.
     */
    private LogoutCallback callback;
    private Activity activity;

    public LogoutRequester(LogoutCallback callback, Activity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    public interface LogoutCallback {
        void onType(String type);
    }

    public void logout() {
        CookieApiClient.getInstance(activity).getApiService().logout()
                .enqueue(new Callback<Result<String>>() {
                    @Override
                    public void onResponse(Call<Result<String>> call, Response<Result<String>> response) {
                        if (response.isSuccessful()){
                            // Only reached when the HTTP status is in the success range.
                            Result<String> result = response.body();
                            // The callback gets the type field of the result, not its data. null
                            // stands for an HTTP error or a network failure.
                            callback.onType(result.getType());
                        } else {
                            callback.onType(null);
                        }
                    }

                    @Override
                    public void onFailure(Call<Result<String>> call, Throwable t) {
                        callback.onType(null);
                    }
                });
    }
}
