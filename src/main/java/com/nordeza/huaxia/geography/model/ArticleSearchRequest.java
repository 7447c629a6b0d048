/*
 * Searches articles by title, one page at a time, and delivers the matching rows to a
 * ListCallback. The search text goes into filterItems.title, while the top-level keywords field
 * stays empty. The response is unwrapped from Result to RowsBean to its row list. The callback
 * gets null when the data is missing, on a non-2xx status, or on a network failure. Only the
 * network failure also shows a toast.
 */
package com.nordeza.huaxia.geography.model;

import android.app.Activity;

import com.google.gson.Gson;
import com.nordeza.huaxia.geography.bean.Result;
import com.nordeza.huaxia.geography.bean.RowsBean;
import com.nordeza.huaxia.geography.bean.SearchArticleBean;
import com.nordeza.huaxia.geography.network.CookieApiClient;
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

public class ArticleSearchRequest {
    private ListCallback<SearchArticleBean> callback;
    private Activity activity;


    public ArticleSearchRequest(ListCallback<SearchArticleBean> callback, Activity activity){
        this.callback = callback;
        this.activity = activity;
    }

    public void searchArticles(String keywords,String pageSize, String pageNumber) {
        // 创建传参
        Gson gson = new Gson();


        Map<String, Object> data = new HashMap<>();
        // The search term filters on the title field only. The top-level "keywords" entry below is
        // always sent as an empty string.
        data.put("title", keywords);


        // An empty sortItems map serializes as {}, so the key is still present in the body.
        Map<String, Object> sortItems = new HashMap<>();
        Map<String, Object> pagination = new HashMap<>();
        pagination.put("totalCount", "0");
        pagination.put("pageSize", pageSize);
        pagination.put("pageNumber", pageNumber);

        // 将Map对象转换为JSON字符串
        Map<String, Object> params = new HashMap<>();
        params.put("keywords", "");
        params.put("filterItems", data);
        params.put("sortItems", sortItems);
        params.put("pagination", pagination);

        String jsonString = gson.toJson(params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonString);

        Call<Result<RowsBean<SearchArticleBean>>> call = CookieApiClient.getInstance(activity).getApiService().searchArticles(body);
        call.enqueue(new Callback<Result<RowsBean<SearchArticleBean>>>() {
            @Override
            public void onResponse(Call<Result<RowsBean<SearchArticleBean>>> call, Response<Result<RowsBean<SearchArticleBean>>> response) {
                if (response.isSuccessful()) {
                    Result<RowsBean<SearchArticleBean>> result = response.body();
                    // The callback receives null for missing data and for each failure path, so
                    // null alone does not tell the caller which case occurred.
                    List<SearchArticleBean> list = null;
                    if (result.getData() != null) {
                        list = result.getData().getRows();
                        callback.onResult(list);
                    } else {
                        callback.onResult(null);
                    }
                } else {
                    callback.onResult(null);
                }
            }

            @Override
            public void onFailure(Call<Result<RowsBean<SearchArticleBean>>> call, Throwable t) {
                // Only a transport failure shows a toast. A non-2xx status above returns null
                // without one.
                ToastUtils.showCenterToast("请求数据失败",activity);
                callback.onResult(null);
            }
        });
    }
}
