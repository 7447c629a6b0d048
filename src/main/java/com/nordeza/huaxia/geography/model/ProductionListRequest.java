/*
 * Loads one page of works, either the community list or the user's own list, and delivers the rows
 * to a ListCallback. Both lists are sent the same JSON body: the type filter with a fixed activity
 * id, an empty sort map, empty keywords and string pagination. The response is unwrapped from
 * Result to RowsBean to its rows. Null is delivered for missing data, a non-2xx status or a
 * network failure, with no toast.
 */
package com.nordeza.huaxia.geography.model;

import android.app.Activity;

import com.google.gson.Gson;
import com.nordeza.huaxia.geography.bean.ProductionBean;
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

public class ProductionListRequest {
    private ListCallback<ProductionBean> callback;
    private Activity activity;
   public ProductionListRequest(ListCallback<ProductionBean> callback,Activity activity) {
       this.callback = callback;
       this.activity = activity;
   }

    /**
     * typeId and the paging values are sent unchanged as strings. listType only chooses the
     * endpoint and does not affect the body.
     */
    public void loadProductions(String pageSize, String pageNumber, String typeId, int listType) {
        Gson gson = new Gson();
        Map<String, Object> data = new HashMap<>();
        data.put("typeId", typeId);
        // activityId is always "0" here, whatever the caller passes.
        data.put("activityId", "0");

        Map<String, Object> sortItems = new HashMap<>();

        Map<String, Object> pagination = new HashMap<>();
        // totalCount is fixed at "0". pageSize and pageNumber are sent as given, for example "20"
        // and "2".
        pagination.put("totalCount", "0");
        pagination.put("pageSize", pageSize);
        pagination.put("pageNumber", pageNumber);
        Map<String, Object> params = new HashMap<>();
        params.put("keywords", "");
        params.put("filterItems", data);
        params.put("sortItems", sortItems);
        params.put("pagination", pagination);

        String jsonString = gson.toJson(params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonString);

        // listType 0 selects getCommunityOpus. Every other value, negative ones included,
        // selects getMyOpus.
        Call<Result<RowsBean<ProductionBean>>> call=listType==0 ? CookieApiClient.getInstance(activity).getApiService().getCommunityOpus(body) : CookieApiClient.getInstance(activity).getApiService().getMyOpus(body);
        call.enqueue(new Callback<Result<RowsBean<ProductionBean>>>() {
            @Override
            public void onResponse(Call<Result<RowsBean<ProductionBean>>> call, Response<Result<RowsBean<ProductionBean>>> response) {
                if (response.isSuccessful()) {
                    Result<RowsBean<ProductionBean>> result = response.body();
                    List<ProductionBean> list = null;

                    // The rows are read only after checking that the data wrapper is present.
                    // Otherwise the caller gets null.
                    if (result.getData() != null) {
                        list = result.getData().getRows();
                        callback.onResult(list);
                    } else {
                        callback.onResult(null);
                    }
                } else {
                    // A non-2xx status yields null, the same as missing data.
                    callback.onResult(null);
                }
            }

            @Override
            public void onFailure(Call<Result<RowsBean<ProductionBean>>> call, Throwable t) {
               // A network failure also yields null, so the caller cannot tell it apart from an
               // HTTP error.
               callback.onResult(null);
            }
        });
    }
}
