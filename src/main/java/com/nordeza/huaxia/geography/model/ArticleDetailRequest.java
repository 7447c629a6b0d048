/*
 * Loads the full details of one article by id. fetchArticleDetail posts a JSON body holding only
 * the id through the cookie-bearing API client and passes the returned ArticleDetailsBean to an
 * ItemCallback. The callback is called exactly once on every path, with null standing for any kind
 * of failure. Toasts are shown only for HTTP error and transport failure.
 */
package com.nordeza.huaxia.geography.model;

import android.app.Activity;

import com.google.gson.Gson;
import com.nordeza.huaxia.geography.network.CookieApiClient;
import com.nordeza.huaxia.geography.bean.ArticleDetailsBean;
import com.nordeza.huaxia.geography.bean.Result;
import com.nordeza.huaxia.geography.utils.ToastUtils;
import com.nordeza.huaxia.geography.view.callback.ItemCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ArticleDetailRequest {
    public ArticleDetailRequest(ItemCallback<ArticleDetailsBean> callback, Activity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    private ItemCallback<ArticleDetailsBean> callback;
    private Activity activity;

    public void fetchArticleDetail(String articleId) {
        Map<String, String> detailInfo = new HashMap<>();
        // The article is addressed by a single id field, so the request body is {"id": articleId}.
        detailInfo.put("id", articleId);
        Gson gson = new Gson();
        String detailInfoJson = gson.toJson(detailInfo);
        RequestBody detailInfoRequestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                detailInfoJson);
        CookieApiClient.getInstance(activity).getApiService().getArticleDetails(detailInfoRequestBody).enqueue(
                new Callback<Result<ArticleDetailsBean>>() {
                    @Override
                    public void onResponse(Call<Result<ArticleDetailsBean>> call, Response<Result<ArticleDetailsBean>> response) {
                        if (response.isSuccessful()) {
                            Result<ArticleDetailsBean> result = response.body();
                            // A successful status with no data still reports null but, unlike the
                            // HTTP error path, shows no toast.
                            if (result.getData() != null) {
                                ArticleDetailsBean detailsData = result.getData();
                                callback.onItem(detailsData);
                            } else {
                                callback.onItem(null);
                            }
                        } else {
                            // On an HTTP error the callback runs before the toast. In onFailure
                            // the order is reversed, but both paths end with null.
                            callback.onItem(null);
                            ToastUtils.showCenterToast("请求数据失败", activity);
                        }
                    }

                    @Override
                    public void onFailure(Call<Result<ArticleDetailsBean>> call, Throwable t) {
                        ToastUtils.showCenterToast("网络连接错误", activity);
                        callback.onItem(null);
                    }
                }
        );
    }
}
