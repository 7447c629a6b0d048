/*
 * Manages one article's collect record through three requests: check whether it exists, add it,
 * and cancel it. checkCollected and addCollect send the article id and report the record id
 * through onCollected. cancelCollect is keyed by that record id rather than the article id and
 * reports a boolean through onCancelled. All three use the same cookie-bearing API client. A reply
 * counts as success only when its type is info. One CollectCallback instance receives the results
 * of all three methods.
 */
package com.nordeza.huaxia.geography.model;

import android.app.Activity;

import com.google.gson.Gson;
import com.nordeza.huaxia.geography.network.CookieApiClient;
import com.nordeza.huaxia.geography.bean.Collect;
import com.nordeza.huaxia.geography.bean.Result;
import com.nordeza.huaxia.geography.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CollectRequest {
    /**
     * The activity is used both to get the API client and as the context for every toast.
     */
    public CollectRequest(CollectCallback callback, Activity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    private CollectCallback callback;
    private Activity activity;

    /**
     * Calls checkCollected with the article id and shows no toast on any path. A null id can mean
     * either not collected or a failed request, and the callback cannot tell which.
     */
    public void checkCollected(String articleId) {
        Map<String, String> collectInfo = new HashMap<>();
        collectInfo.put("articleId", articleId);
        Gson gson = new Gson();
        String collectInfoJson = gson.toJson(collectInfo);
        RequestBody collectInfoRequestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                collectInfoJson);
        CookieApiClient.getInstance(activity).getApiService().checkCollected(collectInfoRequestBody).enqueue(
                new Callback<Result<Collect>>() {
                    @Override
                    public void onResponse(Call<Result<Collect>> call, Response<Result<Collect>> response) {
                        if (response.isSuccessful()) {
                            Result<Collect> result = response.body();
                            // Only an info reply yields an id, read from the returned Collect. Any
                            // other type means no record, and the callback gets null.
                            if (result.getType().equals("info")) {
                                String collectId = result.getData().getId();
                                callback.onCollected(collectId);
                            } else {
                                callback.onCollected(null);
                            }
                        } else {
                            callback.onCollected(null);
                        }
                    }

                    @Override
                    public void onFailure(Call<Result<Collect>> call, Throwable t) {
                        callback.onCollected(null);
                    }
                }
        );
    }

    /**
     * Posts the same articleId body as checkCollected, but to saveCollect. On an info reply the
     * new record's id comes back through onCollected.
     */
    public void addCollect(String articleId) {
        Map<String, String> collectInfo = new HashMap<>();
        collectInfo.put("articleId", articleId);
        Gson gson = new Gson();
        String collectInfoJson = gson.toJson(collectInfo);
        RequestBody collectInfoRequestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                collectInfoJson);
        CookieApiClient.getInstance(activity).getApiService().saveCollect(collectInfoRequestBody).enqueue(
                new Callback<Result<Collect>>() {
                    @Override
                    public void onResponse(Call<Result<Collect>> call, Response<Result<Collect>> response) {
                        if (response.isSuccessful()) {
                            Result<Collect> result = response.body();
                            // The server's message is toasted after the callback for both reply
                            // types, so the user sees the server text whether the add worked or
                            // not.
                            if (result.getType().equals("info")) {
                                String collectId = result.getData().getId();
                                callback.onCollected(collectId);
                            } else {
                                callback.onCollected(null);
                            }
                            ToastUtils.showCenterToast(result.getMessage(), activity);
                        } else {
                            // An HTTP error gives null followed by a fixed toast, and a transport
                            // failure gives the toast first, then null.
                            callback.onCollected(null);
                            ToastUtils.showCenterToast("添加收藏失败", activity);
                        }
                    }

                    @Override
                    public void onFailure(Call<Result<Collect>> call, Throwable t) {
                        ToastUtils.showCenterToast("网络连接错误", activity);
                        callback.onCollected(null);
                    }
                }
        );
    }

    /**
     * The body is {"id": collectId}. It must carry the record id, which is the value onCollected
     * delivers, not the article id.
     */
    public void cancelCollect(String collectId) {
        Map<String, String> collectInfoParam = new HashMap<>();
        collectInfoParam.put("id", collectId);
        Gson gson = new Gson();
        String collectInfoParamJson = gson.toJson(collectInfoParam);
        RequestBody collectInfoRequestBodyParam = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                collectInfoParamJson);
        CookieApiClient.getInstance(activity).getApiService().deleteCollect(collectInfoRequestBodyParam).enqueue(
                new Callback<Result<String>>() {
                    @Override
                    public void onResponse(Call<Result<String>> call, Response<Result<String>> response) {
                        if (response.isSuccessful()) {
                            Result<String> result = response.body();
                            // true only for an info reply. The server message is toasted after the
                            // callback either way.
                            if (result.getType().equals("info")) {
                                callback.onCancelled(true);
                            } else {
                                callback.onCancelled(false);
                            }
                            ToastUtils.showCenterToast(result.getMessage(), activity);
                        } else {
                            // An HTTP error status reports false and shows a fixed toast. A
                            // transport failure reports false after its own toast.
                            callback.onCancelled(false);
                            ToastUtils.showCenterToast("取消收藏失败", activity);
                        }
                    }

                    @Override
                    public void onFailure(Call<Result<String>> call, Throwable t) {
                        ToastUtils.showCenterToast("网络连接错误", activity);
                        callback.onCancelled(false);
                    }
                }
        );
    }

    /**
     * onCollected is shared by checkCollected and addCollect, so an implementer cannot tell which
     * request produced a given call.
     */
    public interface CollectCallback {
        /**
         * Receives the record id when one exists or was created. It receives null for "not
         * collected" and for every failure.
         */
        void onCollected(String collectId);

        /**
         * Receives true only when deleteCollect replies with type info.
         */
        void onCancelled(boolean success);
    }
}
