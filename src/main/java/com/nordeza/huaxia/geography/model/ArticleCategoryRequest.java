/*
 * Loads one page of articles for a category and passes the HomeBean payload to an ItemCallback. It
 * builds a paged JSON query: empty keywords, a filter map, an empty sort map and string pagination
 * values. It posts this to a URL made from ApiConfig.baseUrl with the category id in the query
 * string. A non-2xx status or a network failure delivers null, and no toast is shown.
 */
package com.nordeza.huaxia.geography.model;

import android.app.Activity;

import com.google.gson.Gson;
import com.nordeza.huaxia.geography.bean.HomeBean;
import com.nordeza.huaxia.geography.bean.Result;
import com.nordeza.huaxia.geography.network.CookieApiClient;
import com.nordeza.huaxia.geography.utils.ApiConfig;
import com.nordeza.huaxia.geography.view.callback.ItemCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ArticleCategoryRequest {
    private ItemCallback<HomeBean> callback;
    private Activity activity;
    
    public ArticleCategoryRequest(ItemCallback<HomeBean> callback, Activity activity) {
        this.callback = callback;
        this.activity = activity;
    }
    
    public void loadArticleCategory(String categoryId, String pageSize, String pageNumber) {
        Gson gson = new Gson();
        
        // 构建过滤条件
        Map<String, Object> data = new HashMap<>();
        // A default Gson skips null map values, so this entry is dropped and filterItems is sent
        // as an empty object.
        data.put("newspaperType", null);
        
        // 排序条件
        Map<String, Object> sortItems = new HashMap<>();
        
        // 分页信息
        Map<String, Object> pagination = new HashMap<>();
        // All pagination values are strings. For example, pageSize "10" and pageNumber "1" are
        // sent next to a fixed totalCount of "0".
        pagination.put("totalCount", "0");
        pagination.put("pageSize", pageSize);
        pagination.put("pageNumber", pageNumber);
        
        // 请求体
        Map<String, Object> params = new HashMap<>();
        params.put("keywords", "");
        params.put("filterItems", data);
        params.put("sortItems", sortItems);
        params.put("pagination", pagination);
        
        String jsonString = gson.toJson(params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonString);
        
        // categoryId is concatenated as is, so it must already be valid inside a query string.
        String url = ApiConfig.baseUrl + "article/articleDiscat/get/do?discatId=" + categoryId;
        Call<Result<HomeBean>> call = CookieApiClient.getInstance(activity).getApiService().postDynamicHome(url, body);
        
        call.enqueue(new Callback<Result<HomeBean>>() {
            @Override
            public void onResponse(Call<Result<HomeBean>> call, Response<Result<HomeBean>> response) {
                if (response.isSuccessful()) {
                    Result<HomeBean> result = response.body();
                    // The data is passed through unchecked, so the callback can also receive null
                    // here when the server sends a result without data.
                    callback.onItem(result.getData());
                } else {
                    callback.onItem(null);
                }
            }

            @Override
            public void onFailure(Call<Result<HomeBean>> call, Throwable t) {
                callback.onItem(null);
            }
        });
    }
}
