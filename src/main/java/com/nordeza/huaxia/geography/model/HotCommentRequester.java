/*
 * Loads one page of hot comments and passes the rows to a ListCallback. It builds the shared paged
 * query with an empty type filter and enqueues it. On success it passes the rows; on an HTTP
 * error, a missing page or a failed call it passes null. No path shows a toast.
 */
package com.nordeza.huaxia.geography.model;

import android.app.Activity;

import com.google.gson.Gson;
import com.nordeza.huaxia.geography.bean.EditHotCommentBean;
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

public class HotCommentRequester {

    private ListCallback<EditHotCommentBean> callback;
    private Activity activity;

    public HotCommentRequester(ListCallback<EditHotCommentBean> callback, Activity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    public void loadHotComments(String pageSize, String pageNumber){
        Gson gson = new Gson();
        Map<String, Object> filterItems = new HashMap<>();  //过滤条件  --- 类型ID
        // typeId is an empty string, not null, so it stays in the JSON as "typeId":"" instead of
        // being dropped.
        filterItems.put("typeId", "");

        Map<String, String> sortItems = new HashMap<>();      //排序条件

        Map<String, String> pagination = new HashMap<>();  //分页条件
        // Pagination values are strings. For example, loadHotComments("10", "2") sends pageSize
        // "10" and pageNumber "2", with totalCount fixed at "0".
        pagination.put("totalCount", "0");
        pagination.put("pageSize", pageSize);
        pagination.put("pageNumber", pageNumber);

        Map<String, Object> params = new HashMap<>();
        // Only pageSize and pageNumber come from the caller; every other field in the body is
        // fixed.
        params.put("keywords", "");
        params.put("filterItems", filterItems);
        params.put("sortItems", sortItems);
        params.put("pagination", pagination);

        String data = gson.toJson(params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data);
        CookieApiClient.getInstance(activity).getApiService().getHotComments(body)
                .enqueue(new Callback<Result<RowsBean<EditHotCommentBean>>>() {
                    @Override
                    public void onResponse(Call<Result<RowsBean<EditHotCommentBean>>> call, Response<Result<RowsBean<EditHotCommentBean>>> response) {
                        if (response.isSuccessful()){
                           Result<RowsBean<EditHotCommentBean>> result = response.body();
                           // Only the rows of the page are forwarded, null when no page came. The
                           // rest of the page wrapper is dropped.
                           List<EditHotCommentBean> beans = result.getData() == null ? null : result.getData().getRows();
                           callback.onResult(beans);
                        } else {
                            // An HTTP error reports null in the same way as a missing page, so the
                            // receiver cannot tell them apart.
                            callback.onResult(null);
                        }
                    }

                    @Override
                    public void onFailure(Call<Result<RowsBean<EditHotCommentBean>>> call, Throwable t) {
                        // A transport failure is also reported as null, with no toast.
                        callback.onResult(null);
                    }
                });
    }
}
