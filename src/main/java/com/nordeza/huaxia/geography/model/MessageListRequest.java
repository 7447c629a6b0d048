/*
 * Fetches one page of the user's private messages and hands the rows to MessageListCallback. The
 * body uses the same paged-query shape as the other list requests: empty keywords, empty filter
 * and sort maps, and string pagination values. The response is unwrapped from Result to RowsBean
 * to its rows. Missing data, a non-2xx status and a network failure all deliver null, and no toast
 * is shown.
 */
package com.nordeza.huaxia.geography.model;

import android.app.Activity;

import com.google.gson.Gson;
import com.nordeza.huaxia.geography.bean.MessageBean;
import com.nordeza.huaxia.geography.bean.Result;
import com.nordeza.huaxia.geography.bean.RowsBean;
import com.nordeza.huaxia.geography.network.CookieApiClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MessageListRequest {
    private MessageListCallback callback;
    private Activity activity;

    /**
     * messages is null for every failure path and for a result without data. Otherwise it is the
     * server's row list.
     */
    public interface MessageListCallback {
        void onMessagesLoaded(List<MessageBean> messages);
    }
    
    public MessageListRequest(MessageListCallback callback, Activity activity) {
        this.callback = callback;
        this.activity = activity;
    }
    
    public void loadMessages(String userInfo, String pageSize, String pageNumber) {
        Gson gson = new Gson();


        // No filter entries are added, so filterItems is sent as an empty object.
        Map<String, Object> data = new HashMap<>();


        Map<String, Object> sortItems = new HashMap<>();
        Map<String, Object> pagination = new HashMap<>();
        // The page is chosen only by pageSize and pageNumber, both passed as strings. totalCount
        // is fixed at "0".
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
        
        // The client instance comes from CookieApiClient.getInstance(activity), as in the other
        // request classes.
        Call<Result<RowsBean<MessageBean>>> call = CookieApiClient.getInstance(activity).getApiService().getPrivateMessages(body);
        call.enqueue(new Callback<Result<RowsBean<MessageBean>>>() {
            @Override
            public void onResponse(Call<Result<RowsBean<MessageBean>>> call, Response<Result<RowsBean<MessageBean>>> response) {
                if (response.isSuccessful()) {
                    Result<RowsBean<MessageBean>> result = response.body();
                    List<MessageBean> list = null;
                    // The rows are read only after checking that the data wrapper is present.
                    if (result.getData() != null) {
                        list = result.getData().getRows();
                        callback.onMessagesLoaded(list);
                    } else {
                        callback.onMessagesLoaded(null);
                    }
                } else {
                    callback.onMessagesLoaded(null);
                }
            }
            
            @Override
            public void onFailure(Call<Result<RowsBean<MessageBean>>> call, Throwable t) {
                // A network failure is reported the same way as an HTTP error: null, with no
                // message.
                callback.onMessagesLoaded(null);
            }
        });
    }
}
