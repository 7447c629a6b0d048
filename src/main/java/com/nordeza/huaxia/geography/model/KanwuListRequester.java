/*
 * Loads one page of KanWuBean items filtered by newspaperType and passes the rows to a
 * ListCallback. It builds the shared paged query and enqueues it. It reports the rows on success,
 * or null when the reply has no data, returns an HTTP error or the call fails. No path shows a
 * toast.
 */
package com.nordeza.huaxia.geography.model;

import android.app.Activity;

import com.google.gson.Gson;
import com.nordeza.huaxia.geography.bean.KanWuBean;
import com.nordeza.huaxia.geography.bean.Result;
import com.nordeza.huaxia.geography.bean.RowsBean;
import com.nordeza.huaxia.geography.network.CookieApiClient;
import com.nordeza.huaxia.geography.view.callback.ListCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class KanwuListRequester {

    private ListCallback<KanWuBean> callback;
    private Activity activity;

    public KanwuListRequester(ListCallback<KanWuBean> callback, Activity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    /**
     * pageSize and pageNumber are sent as given, as strings. With Gson's default settings a null
     * value for either is left out of the pagination object.
     */
    public void loadKanwuList(String newspaperType, String pageSize, String pageNumber){
        Gson gson = new Gson();
        Map<String, Object> filterItems = new HashMap<>();  //过滤条件  --- 期刊类型
        // A null newspaperType is left out, so filterItems becomes {}. A value such as "2" goes
        // out as {"newspaperType":"2"}.
        filterItems.put("newspaperType", newspaperType);

        Map<String, String> sortItems = new HashMap<>();      //排序条件

        Map<String, String> pagination = new HashMap<>();  //分页条件
        // totalCount is fixed at "0" on every request.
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
        CookieApiClient.getInstance(activity).getApiService().getKanwuList(body)
                .enqueue(new Callback<Result<RowsBean<KanWuBean>>>() {
                    @Override
                    public void onResponse(Call<Result<RowsBean<KanWuBean>>> call, Response<Result<RowsBean<KanWuBean>>> response) {
                        if (response.isSuccessful()){
                            Result<RowsBean<KanWuBean>> result = response.body();
                            // A successful reply with null data is reported exactly like an error,
                            // as null.
                            if (result.getData() != null){
                                List<KanWuBean> beans = result.getData().getRows();
                                callback.onResult(beans);
                            } else {
                                callback.onResult(null);
                            }
                        } else {
                            callback.onResult(null);
                        }
                    }

                    @Override
                    public void onFailure(Call<Result<RowsBean<KanWuBean>>> call, Throwable t) {
                        callback.onResult(null);
                    }
                });
    }
}
