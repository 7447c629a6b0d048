/*
 * Logs a user in either by password or by SMS code and reports success plus a display message
 * through LoginCallback. The password path RSA-encrypts the password before building the JSON
 * body. Both paths post through the shared cookie-backed client. A result of type "info" counts as
 * success, and the server's message is passed on. A non-2xx status and a network failure each
 * produce their own fixed message. After an accepted login, a sign-in is recorded with
 * MobclickAgent, keyed by the Android ID that DensityUtils returns.
 */
package com.nordeza.huaxia.geography.model;

import android.app.Activity;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.nordeza.huaxia.geography.bean.Result;
import com.nordeza.huaxia.geography.network.CookieApiClient;
import com.nordeza.huaxia.geography.utils.DensityUtils;
import com.nordeza.huaxia.geography.utils.RsaUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginRequest {
    
    private LoginCallback callback;
    private Activity activity;
    
    /**
     * message carries the server's message whenever a 2xx result was parsed. Otherwise it is one
     * of two fixed strings, so the caller can show it directly.
     */
    public interface LoginCallback {
        void onLoginResult(boolean success, String message);
    }
    
    public LoginRequest(LoginCallback callback, Activity activity) {
        this.callback = callback;
        this.activity = activity;
    }
    
    public void loginWithPassword(String account, String password) {
        // Encryption happens first, so the plain password never enters the map or the JSON body.
        String encryptedPassword = RsaUtils.encryptWithDefaultKey(password);
        //传参
        Map<String, Object> data = new HashMap<>();
        // The account uses the same "userAcount" key as the registration requests.
        data.put("userAcount", account);
        data.put("password", encryptedPassword);
        // 将 data 转换为 JSON 字符串
        Gson gson = new Gson();
        String jsonString = gson.toJson(data);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonString);

                // The password form posts to login. The SMS form below uses loginWithSmsCode with
                // a different body.
                Call<Result<String>> call = CookieApiClient.getInstance(activity).getApiService().login(body);
        call.enqueue(new Callback<Result<String>>() {
            @Override
            public void onResponse(Call<Result<String>> call, Response<Result<String>> response) {
                if (response.isSuccessful()) {
                    Result<String> result = response.body();
                    // Success depends on the result type, not on the HTTP status alone. A 2xx
                    // response whose type is not "info" is reported as a failed login.
                    if (result.getType().equals("info")) {
                        callback.onLoginResult(true, result.getMessage());
                    } else {
                        callback.onLoginResult(false, result.getMessage());
                    }
                } else {
                    // For a non-2xx status, the body is not read, and a fixed text replaces the
                    // server message.
                    callback.onLoginResult(false, "请求数据失败");
                }
              // This runs after the callback, for an accepted login only. It is never reached
              // from onFailure.
              if (response.isSuccessful() && response.body().getType().equals("info")) MobclickAgent.onProfileSignIn(DensityUtils.getAndroidId(activity));
            }
            
            @Override
            public void onFailure(Call<Result<String>> call, Throwable t) {
                // The network-failure text differs from the HTTP-error text above, so the two
                // cases stay distinguishable by message.
                callback.onLoginResult(false, "网络连接错误");
            }
        });
    }
    
    public void loginWithSms(String phoneNumber, String smsCode) {
        //传参
        Map<String, Object> data = new HashMap<>();
        // The phone number is sent under the account key, and the SMS code is sent unencrypted.
        // This body contains no password.
        data.put("userAcount", phoneNumber);
        data.put("smsCode", smsCode);
        // 将 data 转换为 JSON 字符串
        Gson gson = new Gson();
        String jsonString = gson.toJson(data);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonString);
        Call<Result<String>> call = CookieApiClient.getInstance(activity).getApiService().loginWithSmsCode(body);
        call.enqueue(new Callback<Result<String>>() {
            @Override
            public void onResponse(Call<Result<String>> call, Response<Result<String>> response) {
                if (response.isSuccessful()) {
                    Result<String> result = response.body();
                    if (result.getType().equals("info")) {
                        callback.onLoginResult(true, result.getMessage());
                    } else {
                        callback.onLoginResult(false, result.getMessage());
                    }
                } else {
                    // This is the same non-2xx handling as the password login.
                    callback.onLoginResult(false, "请求数据失败");
                }
                // Unlike password login, this sign-in call passes "SmsCodeLogin" as an extra first
                // argument. Only an accepted login counts.
                if (response.isSuccessful() && response.body().getType().equals("info")) MobclickAgent.onProfileSignIn("SmsCodeLogin",DensityUtils.getAndroidId(activity));
            }
            
            @Override
            public void onFailure(Call<Result<String>> call, Throwable t) {
                // This is the same transport-failure message as the password login.
                callback.onLoginResult(false, "网络连接错误");
            }
        });
    }
}
