/*
 * Sends a password change to the server. submitAccount encrypts the new password with RsaUtils,
 * packs it with the account and the SMS code into one JSON body, and enqueues the call through the
 * cookie-bearing API client. requestType picks the endpoint. The asynchronous reply becomes a
 * single boolean for the AccountCallback, and the server's own message is shown as a centred toast
 * only when the HTTP status is successful.
 */
package com.nordeza.huaxia.geography.model;

import android.app.Activity;

import com.google.gson.Gson;
import com.nordeza.huaxia.geography.network.CookieApiClient;
import com.nordeza.huaxia.geography.bean.Result;
import com.nordeza.huaxia.geography.utils.RsaUtils;
import com.nordeza.huaxia.geography.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Resets a forgotten password or changes the logged-in one with the same body. The callback gets true only when
 * the server replies with type "info".
 */
public class AccountRequest {
    /**
     * Both references are kept for the life of this object. The activity is handed to the API
     * client and to every toast this class shows.
     */
    public AccountRequest(AccountCallback callback, Activity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    private AccountCallback callback;
    private Activity activity;

    public void submitAccount(int requestType, String userAcount, String smsCode, String password) {
        // The password is replaced by its encrypted form before it goes into the map, so the JSON
        // body carries only the encrypted value. The account and the SMS code are sent as given.
        password = RsaUtils.encryptWithDefaultKey(password);
        Map<String, String> data = new HashMap<>();
        // The key is spelled userAcount and is sent exactly as written, so renaming it changes the
        // JSON field the server receives.
        data.put("userAcount", userAcount);
        data.put("smsCode", smsCode);
        data.put("password", password);
        Gson gson = new Gson();
        String json = gson.toJson(data);
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                json);
        Call<Result<String>> call;
        // Only 1 selects the logged-out reset (找回密码). Any other value, not just 0, changes the logged-in password.
        if (requestType == 1) {
            call = CookieApiClient.getInstance(activity).getApiService().resetPassword(requestBody);
        } else {
            call = CookieApiClient.getInstance(activity).getApiService().resetPasswordLoggedIn(requestBody);
        }
        call.enqueue(
                new Callback<Result<String>>() {
                    @Override
                    public void onResponse(Call<Result<String>> call, Response<Result<String>> response) {
                        // On a successful status the callback runs first and the server message is
                        // toasted after it. An HTTP error status reports false and shows no toast.
                        if (response.isSuccessful()) {
                            Result<String> result = response.body();
                            if (result.getType().equals("info")) {
                                callback.onResult(true);
                            } else {
                                callback.onResult(false);
                            }
                            ToastUtils.showCenterToast(result.getMessage(), activity);
                        } else {
                            callback.onResult(false);
                        }
                    }

                    @Override
                    public void onFailure(Call<Result<String>> call, Throwable t) {
                        // On a transport failure the fixed toast comes before the callback. Each
                        // of the three paths calls onResult exactly once.
                        ToastUtils.showCenterToast("请求数据失败", activity);
                        callback.onResult(false);
                    }
                }
        );
    }

    public interface AccountCallback {
        void onResult(Boolean success);
    }

}
