/*
 * Wraps two server calls about subscriptions: one loads the subscription settings list, and one
 * sends a begin and end time to the one-year subscription check. Each call sends a JSON body
 * through the shared cookie client, runs asynchronously, and ends every outcome with exactly one
 * call on the SubscriptionCallback given to the constructor. Failures reach the caller as null
 * configs or false, with a toast only when the request itself fails.
 */
package com.nordeza.huaxia.geography.model;

import android.app.Activity;

import com.google.gson.Gson;
import com.nordeza.huaxia.geography.bean.Result;
import com.nordeza.huaxia.geography.bean.SubscrCofigBean;
import com.nordeza.huaxia.geography.network.CookieApiClient;
import com.nordeza.huaxia.geography.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubscriptionPresenter {
    /**
     * Receives every result; the class keeps no other state between calls.
     */
    private SubscriptionCallback callback;
    private Activity activity;

    public SubscriptionPresenter(SubscriptionCallback callback, Activity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    public interface SubscriptionCallback {
        void onChecked(boolean isChecked);
        void onConfigsLoaded(List<SubscrCofigBean> configs);

    }
    public void loadSubscriptionConfigs() {
        Map<String, Object> lm = new HashMap<>();

        // The map stays empty, so the body is the JSON {}.
        String json = new Gson().toJson(lm);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Call<Result<List<SubscrCofigBean>>> call =  CookieApiClient.getInstance(activity).getApiService().getSubscribeSettings(body);

        call.enqueue(new Callback<Result<List<SubscrCofigBean>>>() {
            @Override
            public void onResponse(Call<Result<List<SubscrCofigBean>>> call, Response<Result<List<SubscrCofigBean>>> response) {
                if (response.isSuccessful()) {
                    Result<List<SubscrCofigBean>> result = response.body();
                    // A null list, an HTTP error status and a failed request all reach the caller
                    // as onConfigsLoaded(null), so callers must handle null.
                    if (result.getData() != null) {
                        List<SubscrCofigBean> config = result.getData();
                        callback.onConfigsLoaded(config);
                    } else {

                        callback.onConfigsLoaded(null);
                    }
                } else {
                    callback.onConfigsLoaded(null);
                }
            }

            @Override
            public void onFailure(Call<Result<List<SubscrCofigBean>>> call, Throwable t) {
                //错误
                ToastUtils.showCenterToast("请求数据失败", activity);
                callback.onConfigsLoaded(null);
            }
        });
    }
    public void checkSubscription(String beginTime,String endTime) {
        Map<String, Object> lm = new HashMap<>();
        lm.put("beginTime", beginTime);
        lm.put("endTime", endTime);

        // Gson leaves out null values by default, so a null beginTime or endTime is simply not
        // sent.
        String json = new Gson().toJson(lm);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Call<Result<Boolean>> call =  CookieApiClient.getInstance(activity).getApiService().checkOneYearSubscribe(body);

        call.enqueue(new Callback<Result<Boolean>>() {
            @Override
            public void onResponse(Call<Result<Boolean>> call, Response<Result<Boolean>> response) {
                if (response.isSuccessful()) {
                    Result<Boolean> result = response.body();
                    // Only an explicit true counts as subscribed; false, null data and any failure
                    // all give onChecked(false).
                    if (Boolean.TRUE.equals(result.getData())) {
                        callback.onChecked(true);
                    } else {
                        callback.onChecked(false);
                    }
                } else {
                    callback.onChecked(false);
                }
            }

            @Override
            public void onFailure(Call<Result<Boolean>> call, Throwable t) {
                //错误
                ToastUtils.showCenterToast("请求数据失败", activity);
                callback.onChecked(false);
            }
        });
    }
}
