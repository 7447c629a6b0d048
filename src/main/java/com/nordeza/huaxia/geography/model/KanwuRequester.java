/*
 * Queries the subscription status of an issue and loads issue details, reporting each through its
 * own KanwuCallback method. The status call maps the Result type to an integer code. The details
 * call passes the data object or null. The two requests share only the activity and the callback,
 * so they may run in either order or at the same time, and their replies may arrive in any order.
 */
package com.nordeza.huaxia.geography.model;

import android.app.Activity;

import com.google.gson.Gson;
import com.nordeza.huaxia.geography.bean.KanwuDetailsBean;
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

public class KanwuRequester {

    private KanwuCallback callback;
    private Activity activity;

    public KanwuRequester(KanwuCallback callback, Activity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    /**
     * onStatus receives 1, 2 or 0, as set in loadSubscriptionStatus; onDetails receives the
     * details or null.
     */
    public interface KanwuCallback {
        void onDetails(KanwuDetailsBean bean);
        void onStatus(int status);
    }

    /**
     * 查询订阅状态
     * @param pubDay 期刊发布日期
     * @param newspaperNoId 期刊id
     * @param newspaperType 期刊类型
     */
    public void loadSubscriptionStatus(String pubDay, String newspaperNoId, String newspaperType){
        // The three values go out as JSON strings under the keys pubDay, newspaperNoId and
        // newspaperType; any null argument is left out of the JSON.
        Map<String, String> params = new HashMap<>();
        Gson gson = new Gson();
        params.put("pubDay", pubDay);
        params.put("newspaperNoId", newspaperNoId);
        params.put("newspaperType", newspaperType);
        String data = gson.toJson(params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data);
        CookieApiClient.getInstance(activity).getApiService().checkSubscribed(body)
                .enqueue(new Callback<Result<String>>() {

                    @Override
                    public void onResponse(Call<Result<String>> call, Response<Result<String>> response) {
                        if (response.isSuccessful()){
                            Result<String> result = response.body();
                            // Status codes: "info" gives 1, "warn" gives 2, and any other type
                            // gives 0. For example, a reply with type "warn" calls onStatus(2).
                            if (result.getType().equals("info")){
                                callback.onStatus(1);
                            } else if (result.getType().equals("warn")){
                                callback.onStatus(2);
                            } else {
                                callback.onStatus(0);
                            }
                        } else {
                            // An HTTP error also reports 0, so 0 covers both an error and an
                            // unrecognised type. Only a transport failure shows a toast.
                            callback.onStatus(0);
                        }
                    }

                    @Override
                    public void onFailure(Call<Result<String>> call, Throwable t) {
                        ToastUtils.showCenterToast("网络连接错误", activity);
                        callback.onStatus(0);
                    }
                });
    }

    /**
     * 获取期刊详情
     * @param id 期刊id
     */
    public void loadKanwuDetails(String id){
        Map<String, String> params = new HashMap<>();
        Gson gson = new Gson();
        // Only the id is sent; a null id leaves the body as {}.
        params.put("id", id);
        String data = gson.toJson(params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data);
        CookieApiClient.getInstance(activity).getApiService().getKanwuDetails(body)
                .enqueue(new Callback<Result<KanwuDetailsBean>>() {
                    @Override
                    public void onResponse(Call<Result<KanwuDetailsBean>> call, Response<Result<KanwuDetailsBean>> response) {
                        if (response.isSuccessful()){
                            Result<KanwuDetailsBean> result = response.body();
                            if (result.getData() != null){
                                KanwuDetailsBean bean = result.getData();
                                callback.onDetails(bean);
                            } else {
                                // When data is missing, the server's message is toasted before
                                // null is passed on.
                                ToastUtils.showCenterToast(result.getMessage(), activity);
                                callback.onDetails(null);
                            }
                        } else {
                            // On an HTTP error the callback runs before the toast, the reverse of
                            // the order on the no-data path.
                            callback.onDetails(null);
                            ToastUtils.showCenterToast("请求数据失败", activity);
                        }
                    }

                    @Override
                    public void onFailure(Call<Result<KanwuDetailsBean>> call, Throwable t) {
                        ToastUtils.showCenterToast("网络连接错误", activity);
                        callback.onDetails(null);
                    }
                });
    }
}
