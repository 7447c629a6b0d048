/*
 * Three message calls: count the unhandled, mark one handled, and delete one. Each builds a JSON
 * body from a map with Gson, enqueues it on the CookieApiClient service, and answers once through
 * the shared MessageCallback. Because one callback serves all three, two calls started on the same
 * instance cannot be told apart by their results. The count and mark calls pass on the server's
 * data string. The delete call passes a fixed marker and also shows toasts.
 */
package com.nordeza.huaxia.geography.model;

import android.app.Activity;

import com.google.gson.Gson;
import com.nordeza.huaxia.geography.bean.Result;
import com.nordeza.huaxia.geography.network.CookieApiClient;
import com.nordeza.huaxia.geography.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Works on messages and reports a single String through MessageCallback. Null covers every
 * failure, so a rejected request and a network error look the same to the caller.
 */
public class MessageRequest {
   /**
    * Every method on this instance reports to this one callback.
    */
   private MessageCallback callback;
    private Activity activity;
    public MessageRequest(MessageCallback callback, Activity activity) {
        this.callback = callback;
        this.activity = activity;
    }


    /**
     * No parameters are sent. Gson turns the empty map into the body {}.
     */
    public void fetchUnhandledCount() {
        // 创建一个空的Map对象作为传参
        Map<String, Object> data = new HashMap<>();
        // 将 data 转换为 JSON 字符串
        Gson gson = new Gson();
        String jsonString = gson.toJson(data);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonString);
        //发起请求
        Call<Result<String>> call = CookieApiClient.getInstance(activity).getApiService().getUnhandledMessageCount(body);
        // enqueue returns at once; the result arrives later in onResponse or onFailure, exactly
        // one of them per call.
        call.enqueue(new Callback<Result<String>>() {
            @Override
            public void onResponse(Call<Result<String>> call, Response<Result<String>> response) {
                if (response.isSuccessful()) {
                    Result<String> result = response.body();
                    // Any type other than "info", even with data present, is reported as null.
                    if (result.getType().equals("info")) {
                        // Only an "info" type passes the data string on, as returned, so it may
                        // still be null.
                        callback.onMessageResult(result.getData());
                    } else {
                        callback.onMessageResult(null);
                    }
                } else {
                    // Non-success HTTP status: the body is not read at all.
                    callback.onMessageResult(null);
                }
            }
            
            @Override
            public void onFailure(Call<Result<String>> call, Throwable t) {
                callback.onMessageResult(null);
            }
        });
    }

    /**
     * The id is sent under the key "id", the same body shape deleteMessage uses.
     */
    public void markHandled(String messageId) {
        Gson gson = new Gson();
        //传参
        Map<String, Object> data = new HashMap<>();
        // Gson leaves out null values by default, so a null messageId sends {} instead of
        // {"id":null}. For example, "42" sends {"id":"42"}.
        data.put("id", messageId);
        String jsonString = gson.toJson(data);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonString );
        //发起请求
        Call<Result<String>> call = CookieApiClient.getInstance(activity).getApiService().markMessageHandled(body);
        call.enqueue(new Callback<Result<String>>() {
            @Override
            public void onResponse(Call<Result<String>> call, Response<Result<String>> response) {
                if (response.isSuccessful()) {
                    Result<String> result = response.body();
                    if (result.getType().equals("info")) {
                        // The server's data string is passed on unchanged and may itself be null,
                        // which the caller cannot tell from a failure.
                        callback.onMessageResult(result.getData());
                    } else {
                        callback.onMessageResult(null);
                    }
                } else {
                    callback.onMessageResult(null);
                }
            }
            
            @Override
            public void onFailure(Call<Result<String>> call, Throwable t) {
                callback.onMessageResult(null);
            }
        });
    }
    
    /**
     * The message id is sent under the key "id", just as markHandled sends it. Unlike the other
     * methods, this one also shows toasts.
     */
    public void deleteMessage(String messageId) {
        Gson gson = new Gson();
        //传参
        Map<String, Object> data = new HashMap<>();
        // With a null messageId, Gson's default omits the key and the body is {}.
        data.put("id", messageId);

        // 将 data 转换为 JSON 字符串
        String jsonString = gson.toJson(data);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonString);
        Call<Result<String>> call = CookieApiClient.getInstance(activity).getApiService().deleteMessage(body);
        call.enqueue(new Callback<Result<String>>() {
            @Override
            public void onResponse(Call<Result<String>> call, Response<Result<String>> response) {
                if (response.isSuccessful()) {
                    Result<String> result = response.body();
                    if (result.getType().equals("info")) {
                        // Success is reported as the fixed string "is", not as server data. Any
                        // non-null value signals success.
                        callback.onMessageResult("is");
                    } else {
                        callback.onMessageResult(null);
                    }
                    // The server message is toasted after either callback on this branch.
                    ToastUtils.showCenterToast(result.getMessage(),activity);
                } else {
                    callback.onMessageResult(null);
                    // A fixed text is shown, because a failed HTTP status leaves no server message
                    // to read.
                    ToastUtils.showCenterToast("请求数据失败",activity);
                }
            }
            
            @Override
            public void onFailure(Call<Result<String>> call, Throwable t) {
                // Here the toast comes before the callback, the reverse of the rejected-response
                // branch.
                ToastUtils.showCenterToast("网络连接错误",activity);
                // The callback still fires after the toast, so the caller always gets exactly one
                // result.
                callback.onMessageResult(null);
            }
        });
    }
    
    /**
     * Shared by all three methods. The argument is null for any failure.
     */
    public interface MessageCallback {
        /**
         * deleteMessage passes "is" on success, while the other two pass the server's data.
         */
        void onMessageResult(String result);
    }
}
