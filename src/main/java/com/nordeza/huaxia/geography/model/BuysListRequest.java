/*
 * Fetches one page of a list of BuysBean rows. fetchBuys builds a nested JSON query with a
 * newspaperType filter, an empty sort block and a pagination block, posts it through the
 * cookie-bearing API client, and passes only the page's rows to a ListCallback. Every failure ends
 * in a null list. A toast appears for HTTP errors and transport failures but not when the data is
 * missing.
 */
package com.nordeza.huaxia.geography.model;

import android.app.Activity;

import com.google.gson.Gson;
import com.nordeza.huaxia.geography.network.CookieApiClient;
import com.nordeza.huaxia.geography.bean.BuysBean;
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

public class BuysListRequest {
    public BuysListRequest(ListCallback<BuysBean> callback, Activity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    private ListCallback<BuysBean> callback;
    private Activity activity;

    public void fetchBuys(String type, String size, String page) {
        Gson gson = new Gson();
        // filterItems carries the caller's type under newspaperType, unchanged as a string.
        Map<String, Object> filterItems = new HashMap<>();
        filterItems.put("newspaperType", type);
        // sortItems is sent as an empty object, so no sort field is requested.
        Map<String, Object> sortItems = new HashMap<>();
        Map<String, Object> pagination = new HashMap<>();
        // totalCount is always the string 0, and pageSize and pageNumber are passed as strings
        // unchanged. For example, size 10 and page 2 serialize as
        // "pageSize":"10","pageNumber":"2".
        pagination.put("totalCount", "0");
        pagination.put("pageSize", size);
        pagination.put("pageNumber", page);
        Map<String, Object> data = new HashMap<>();
        // keywords is always sent empty. This method offers no search text.
        data.put("keywords", "");
        data.put("filterItems", filterItems);
        data.put("sortItems", sortItems);
        data.put("pagination", pagination);
        String buysListStr = gson.toJson(data);
        RequestBody buysRequestBodyParam = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                buysListStr);
        CookieApiClient.getInstance(activity).getApiService().getBuysList(buysRequestBodyParam).enqueue(
                new Callback<Result<RowsBean<BuysBean>>>() {
                    @Override
                    public void onResponse(Call<Result<RowsBean<BuysBean>>> call, Response<Result<RowsBean<BuysBean>>> response) {
                        // Only the rows list reaches the callback. Anything else the RowsBean
                        // holds is not passed on.
                        if (response.isSuccessful()) {
                            Result<RowsBean<BuysBean>> buysListBean = response.body();
                            if (buysListBean.getData() != null) {
                                List<BuysBean> buysList = buysListBean.getData().getRows();
                                callback.onResult(buysList);
                            } else {
                                // Missing data gives null without a toast, whereas an HTTP error
                                // shows a toast as well.
                                callback.onResult(null);
                            }
                        } else {
                            ToastUtils.showCenterToast("请求数据失败", activity);
                            callback.onResult(null);
                        }
                    }

                    @Override
                    public void onFailure(Call<Result<RowsBean<BuysBean>>> call, Throwable t) {
                        ToastUtils.showCenterToast("网络连接错误", activity);
                        callback.onResult(null);
                    }
                }
        );
    }
}
