/*
 * Loads one page of HomeBean items and passes the list to a ListCallback, with null standing for
 * an HTTP error or a failed call. The request uses the paged query shape shared with the other
 * list requesters, with the newspaperType filter left unset. Only a transport failure shows a
 * toast.
 */
package com.nordeza.huaxia.geography.model;

import android.app.Activity;

import com.google.gson.Gson;
import com.nordeza.huaxia.geography.bean.HomeBean;
import com.nordeza.huaxia.geography.bean.Result;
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

public class HomeRequester {

    private ListCallback<HomeBean> callback;
    private Activity activity;

    public HomeRequester(ListCallback<HomeBean> callback, Activity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    /**
     * 加载首页数据
     * @param pageSize 每页数量
     * @param pageNumber 页码
     */
    public void loadHome(String pageSize, String pageNumber){
        Gson gson = new Gson();

        Map<String, String> filterItems = new HashMap<>();  //过滤条件
        // With Gson's default settings a null map value is left out, so filterItems goes out as
        // {}.
        filterItems.put("newspaperType", null);

        Map<String, String> sortItems = new HashMap<>();      //排序条件

        Map<String, String> pagination = new HashMap<>();  //分页条件
        // totalCount is sent as "0", and pageSize and pageNumber pass through as strings. For
        // example, loadHome("10", "1") sends {"totalCount":"0","pageSize":"10","pageNumber":"1"},
        // in some key order.
        pagination.put("totalCount", "0");
        pagination.put("pageSize", pageSize);
        pagination.put("pageNumber", pageNumber);

        Map<String, Object> params = new HashMap<>();
        params.put("keywords", "");
        params.put("filterItems", filterItems);
        params.put("sortItems", sortItems);
        params.put("pagination", pagination);

        String data = gson.toJson(params);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data);
        CookieApiClient.getInstance(activity).getApiService().getArticleDiscatList(body)
                .enqueue(new Callback<Result<List<HomeBean>>>() {
                    @Override
                    public void onResponse(Call<Result<List<HomeBean>>> call, Response<Result<List<HomeBean>>> response) {
                        if (response.isSuccessful()){
                            Result<List<HomeBean>> result = response.body();
                            // The data is used directly as the list, unlike the RowsBean-wrapped
                            // lists in the other requesters. A reply whose data is null passes
                            // null on.
                            List<HomeBean> beans = result.getData();
                            callback.onResult(beans);
                        } else {
                            callback.onResult(null);
                        }
                    }

                    @Override
                    public void onFailure(Call<Result<List<HomeBean>>> call, Throwable t) {
                        // Only this path shows a toast; an HTTP error reports null silently.
                        ToastUtils.showCenterToast("网络连接错误", activity);
                        callback.onResult(null);
                    }
                });
    }
}
