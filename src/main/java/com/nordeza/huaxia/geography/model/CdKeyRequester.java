/*
 * Redeems a CD key by posting it to the server and reports the outcome to the callback as a
 * boolean. It also shows the server's message, or a fixed message, as a centered toast. Only a
 * Result type of "info" counts as success.
 */
package com.nordeza.huaxia.geography.model;

import android.app.Activity;

import com.google.gson.Gson;
import com.nordeza.huaxia.geography.bean.Result;
import com.nordeza.huaxia.geography.network.CookieApiClient;
import com.nordeza.huaxia.geography.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CdKeyRequester {

    private CdKeyCallback callback;
    private Activity activity;

    public CdKeyRequester(CdKeyCallback callback, Activity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    public interface CdKeyCallback {
        void onRedeemed(boolean isSuccess);
    }

    public void redeemCdKey(String cdKey){
        Map<String, String> params = new HashMap<>();
        // This sends {"cdkey": cdKey}. With Gson's default settings a null cdKey leaves the field
        // out, so the body becomes an empty object.
        params.put("cdkey", cdKey);
        String data = new Gson().toJson(params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data);
        CookieApiClient.getInstance(activity).getApiService().activateCdKey(body)
                .enqueue(new Callback<Result<String>>() {
                    @Override
                    public void onResponse(Call<Result<String>> call, Response<Result<String>> response) {
                        if (response.isSuccessful()){
                            Result<String> result = response.body();
                            // Any type other than "info", including a warning, reports failure.
                            // For example, type "warn" gives onRedeemed(false) but still toasts
                            // the server message.
                            if (result.getType().equals("info")){
                                callback.onRedeemed(true);
                            } else {
                                callback.onRedeemed(false);
                            }
                            // The toast is requested after the callback, so the receiver runs
                            // before the message is queued for display.
                            ToastUtils.showCenterToast(result.getMessage(), activity);
                        } else {
                            callback.onRedeemed(false);
                            ToastUtils.showCenterToast("请求数据失败", activity);
                        }
                    }

                    @Override
                    public void onFailure(Call<Result<String>> call, Throwable t) {
                        // On a transport failure the toast comes before the callback, the reverse
                        // of the order on the response paths.
                        ToastUtils.showCenterToast("网络连接错误", activity);
                        callback.onRedeemed(false);
                    }
                });
    }
}
