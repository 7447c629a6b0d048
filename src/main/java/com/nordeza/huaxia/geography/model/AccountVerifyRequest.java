/*
 * Sends two account requests through the shared cookie-backed API client and reports each outcome
 * through AccountVerifyCallback. verifyCode posts the check code and account as JSON to
 * sendRegisterNotify. registerWithSmsCode RSA-encrypts the password and then posts the account,
 * SMS code and encrypted password to register. Both treat a successful HTTP response whose result
 * type equals "info" as success. A non-2xx status or a network failure gives false. The stored
 * activity is used both to obtain the client and to show toasts from the asynchronous handlers.
 */
package com.nordeza.huaxia.geography.model;

import android.app.Activity;

import com.google.gson.Gson;
import com.nordeza.huaxia.geography.bean.Result;
import com.nordeza.huaxia.geography.network.CookieApiClient;
import com.nordeza.huaxia.geography.utils.RsaUtils;
import com.nordeza.huaxia.geography.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountVerifyRequest {
    private AccountVerifyCallback callback;
    private Activity activity;
    
    
    /**
     * Each request method reports through its own method: verifyCode only through onVerifyResult,
     * and registerWithSmsCode only through onRegisterResult.
     */
    public interface AccountVerifyCallback {
        void onVerifyResult(boolean valid);
        void onRegisterResult(boolean success);
    }
    
    public AccountVerifyRequest(AccountVerifyCallback callback, Activity activity) {
        this.callback = callback;
        this.activity = activity;
    }
    
    public void verifyCode(String code, String account) {
        
        // The keys "chkCode" and "userAcount" go into the JSON exactly as written here, so they
        // must match what the endpoint reads.
        Map<String, Object> data = new HashMap<>();
        data.put("chkCode", code);
        data.put("userAcount", account);
        
        Gson gson = new Gson();
        String jsonString = gson.toJson(data);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonString);
        
        Call<Result<Boolean>> call = CookieApiClient.getInstance(activity).getApiService().sendRegisterNotify(body);
        call.enqueue(new Callback<Result<Boolean>>() {
            @Override
            public void onResponse(Call<Result<Boolean>> call, Response<Result<Boolean>> response) {
                if (response.isSuccessful()) {
                    Result<Boolean> result = response.body();
                    // Only the type "info" counts as accepted. Any other type yields false, but
                    // the server message is still toasted below.
                    if (result.getType().equals("info")) {
                        callback.onVerifyResult(true);
                    } else {
                        callback.onVerifyResult(false);
                    }
                    // The toast follows the callback for both accepted and rejected results, so
                    // the user sees the server's own message either way.
                    ToastUtils.showCenterToast(result.getMessage(), activity);
                } else {
                    callback.onVerifyResult(false);
                }
            }

            @Override
            public void onFailure(Call<Result<Boolean>> call, Throwable t) {
              // A transport failure shows a fixed message instead of a server message, because no
              // result body exists in this case.
              ToastUtils.showCenterToast("请求数据失败",activity);
               callback.onVerifyResult(false);
            }
        });
    }
    
    public void registerWithSmsCode(String sessionId, String account, String code, String password) {
        // The password is encrypted before it is put into the map, so only the encrypted form is
        // serialized into the request body.
        String encryptedPassword = RsaUtils.encryptWithDefaultKey(password);
        Map<String, Object> data = new HashMap<>();
        data.put("userAcount", account);
        data.put("smsCode", code);
        data.put("password", encryptedPassword);
        
        Gson gson = new Gson();
        String jsonString = gson.toJson(data);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonString);
        
        Call<Result<String>> call = CookieApiClient.getInstance(activity).getApiService().register(body);
        call.enqueue(new Callback<Result<String>>() {
            @Override
            public void onResponse(Call<Result<String>> call, Response<Result<String>> response) {
                if (response.isSuccessful()) {
                    Result<String> result = response.body();
                    // The "info" rule is the same as in verifyCode, but the result goes to
                    // onRegisterResult.
                    if (result.getType().equals("info")) {
                        callback.onRegisterResult(true);
                    } else {
                        callback.onRegisterResult(false);
                    }
                    ToastUtils.showCenterToast(result.getMessage(), activity);
                } else {
                    callback.onRegisterResult(false);
                }
            }

            @Override
            public void onFailure(Call<Result<String>> call, Throwable t) {
                ToastUtils.showCenterToast("请求数据失败",activity);
                callback.onRegisterResult(false);
            }
        });
    }
}
