/*
 * Submits a newspaper order and returns the saved NewspaperOrder through an ItemCallback. The
 * order id is RSA-encrypted, stored in noId and appended to the save URL. The other order details
 * travel in the JSON body. Begin and end times are included only when they are non-empty. Every
 * outcome shows a toast: the server message on a 2xx response, and fixed texts otherwise.
 */
package com.nordeza.huaxia.geography.model;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.nordeza.huaxia.geography.bean.NewspaperOrder;
import com.nordeza.huaxia.geography.bean.Result;
import com.nordeza.huaxia.geography.network.CookieApiClient;
import com.nordeza.huaxia.geography.utils.ApiConfig;
import com.nordeza.huaxia.geography.utils.RsaUtils;
import com.nordeza.huaxia.geography.utils.ToastUtils;
import com.nordeza.huaxia.geography.view.callback.ItemCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderSaveRequest {
    private ItemCallback<NewspaperOrder> callback;
    private Activity activity;
    
    public OrderSaveRequest(ItemCallback<NewspaperOrder> callback, Activity activity) {
        this.callback = callback;
        this.activity = activity;
    }
    
    /**
     * noId holds the encrypted order id from the most recent saveOrder call. Each call overwrites
     * it before the URL is built.
     */
    private String noId;
    
    public void saveOrder(String orderId, String amount, String payWay,
                         String name, String uuid, String id, String beginTime, String endTime) {
        // The order id is encrypted before it reaches the URL, so the plain id never appears in
        // the request line.
        this.noId = RsaUtils.encryptWithDefaultKey(orderId);
        
        Map<String, Object> data = new HashMap<>();
        // TextUtils.isEmpty is true for both null and "". In either case the time key is left out
        // of the body entirely.
        if (!TextUtils.isEmpty(beginTime)) {
            data.put("beginTime", beginTime);
        }
        if (!TextUtils.isEmpty(endTime)) {
            data.put("endTime", endTime);
        }
        // These entries are always put. With a default Gson, any of them that is null is still
        // dropped from the JSON.
        data.put("amount", amount);
        data.put("payWay", payWay);
        data.put("newspaperName", name);
        // uuid is sent as newspaperType and id as newspaperId.
        data.put("newspaperType", uuid);
        data.put("newspaperId", id);
        
        Gson gson = new Gson();
        String jsonString = gson.toJson(data);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonString);
        
        // The encrypted id is appended to the query string without further encoding.
        String url = ApiConfig.baseUrl + "order/save/do?noId=" + noId;
        
        Call<Result<NewspaperOrder>> call = CookieApiClient.getInstance(activity).getApiService().postDynamicOrder(url, body);
        call.enqueue(new Callback<Result<NewspaperOrder>>() {
            @Override
            public void onResponse(Call<Result<NewspaperOrder>> call, Response<Result<NewspaperOrder>> response) {
                if (response.isSuccessful()) {
                    Result<NewspaperOrder> result = response.body();
                    NewspaperOrder data = null;
                    
                    // A 2xx result without data still reaches the callback, as null, and the
                    // server message is toasted after it.
                    if (result.getData() != null) {
                        data = result.getData();
                        callback.onItem(data);
                    } else {
                        callback.onItem(null);
                    }
                    ToastUtils.showCenterToast(result.getMessage(), activity);
                } else {
                 // For a non-2xx status, the caller gets null and a fixed message. In onFailure
                 // the toast comes before the callback instead.
                 callback.onItem(null);
                 ToastUtils.showCenterToast("请求数据失败",activity);
                }
            }

            @Override
            public void onFailure(Call<Result<NewspaperOrder>> call, Throwable t) {
                ToastUtils.showCenterToast("网络连接错误",activity);
                callback.onItem(null);
            }
        });
    }
}
