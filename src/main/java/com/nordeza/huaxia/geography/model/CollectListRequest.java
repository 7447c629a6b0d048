/*
 * Fetches one page of the user's Collect records. fetchCollects sends the same nested query shape
 * as the other list requests: a newspaperType filter, an empty sort block and a pagination block.
 * It posts it to getCollectList through the cookie-bearing API client and passes only the page's
 * rows to a ListCallback. Every failure ends in a null list with a toast, including a successful
 * reply that carries no data.
 */
package com.nordeza.huaxia.geography.model;

import android.app.Activity;

import com.google.gson.Gson;
import com.nordeza.huaxia.geography.network.CookieApiClient;
import com.nordeza.huaxia.geography.bean.Collect;
import com.nordeza.huaxia.geography.bean.Result;
import com.nordeza.huaxia.geography.bean.RowsBean;
import com.nordeza.huaxia.geography.utils.ToastUtils;
import com.nordeza.huaxia.geography.view.callback.ListCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CollectListRequest {
    public CollectListRequest(ListCallback<Collect> callback, Activity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    private ListCallback<Collect> callback;
    private Activity activity;

    public void fetchCollects(String type, String size, String page) {
        Gson gson = new Gson();
        Map<String, Object> filterItems = new HashMap<>();
        // The caller's type goes in as the single filter, keyed newspaperType.
        filterItems.put("newspaperType", type);
        // No sort field is requested, because sortItems is sent as an empty object.
        Map<String, Object> sortItems = new HashMap<>();
        Map<String, Object> pagination = new HashMap<>();
        // Page size and number travel as the caller's strings, with totalCount fixed at the string
        // 0. For example, size 20 and page 1 give "pageSize":"20","pageNumber":"1".
        pagination.put("totalCount", "0");
        pagination.put("pageSize", size);
        pagination.put("pageNumber", page);
        Map<String, Object> data = new HashMap<>();
        // keywords is always empty. This method offers no search text.
        data.put("keywords", "");
        data.put("filterItems", filterItems);
        data.put("sortItems", sortItems);
        data.put("pagination", pagination);
        String collectListStr = gson.toJson(data);
        RequestBody collectRequestBodyParam = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                collectListStr);
        CookieApiClient.getInstance(activity).getApiService().getCollectList(collectRequestBodyParam).enqueue(
                new Callback<Result<RowsBean<Collect>>>() {
                    @Override
                    public void onResponse(Call<Result<RowsBean<Collect>>> call, Response<Result<RowsBean<Collect>>> response) {
                        if (response.isSuccessful()) {
                            Result<RowsBean<Collect>> collectListBean = response.body();
                            // Only the rows of the page are handed on. Anything else in the
                            // RowsBean is not passed to the callback.
                            if (collectListBean.getData() != null) {
                                List<Collect> collectList = collectListBean.getData().getRows();
                                callback.onResult(collectList);
                            } else {
                                // Unlike the buys list, missing data here shows the same toast as
                                // an HTTP error, with the callback running before it.
                                callback.onResult(null);
                                ToastUtils.showCenterToast("请求数据失败", activity);
                            }
                        } else {
                            callback.onResult(null);
                            ToastUtils.showCenterToast("请求数据失败", activity);
                        }
                    }

                    @Override
                    public void onFailure(Call<Result<RowsBean<Collect>>> call, Throwable t) {
                        // On a transport failure the toast comes first, then the callback gets
                        // null.
                        ToastUtils.showCenterToast("网络连接错误", activity);
                        callback.onResult(null);
                    }
                }
        );
    }
}
