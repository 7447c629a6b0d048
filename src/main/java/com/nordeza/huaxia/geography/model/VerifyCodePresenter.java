/*
 * Sends a verification-code request for a phone number to one of four endpoints, chosen by a type
 * code, and reports the result through VerifyCallback. The request runs asynchronously, and each
 * outcome makes exactly one onCodeChecked call and shows one toast.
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

public class VerifyCodePresenter {

    private VerifyCallback callback;
    private Activity activity;

    public interface VerifyCallback {
        void onCodeChecked(boolean success);
    }

    public VerifyCodePresenter(VerifyCallback callback, Activity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    /**
     * The code and phone go into the body under the keys chkCode and userAcount.
     */
    public void requestCode(String code,String phone,int type) {
        Map<String, Object> params = new HashMap<>();
        params.put("chkCode", code);
        params.put("userAcount", phone);

        String json = new Gson().toJson(params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Call<Result<Boolean>> call;
        // Type 2 picks the login SMS endpoint, 3 update-password and 4 reset-password; any other
        // value, such as 1 or 0, falls through to sendNotify.
        if (type == 2)
            call = CookieApiClient.getInstance(activity).getApiService().sendLoginSmsCode(body);
        else if (type == 3)
            call = CookieApiClient.getInstance(activity).getApiService().sendUpdatePasswordNotify(body);
        else if (type == 4)
            call = CookieApiClient.getInstance(activity).getApiService().sendResetPasswordNotify(body);
        else
            call = CookieApiClient.getInstance(activity).getApiService().sendNotify(body);

        call.enqueue(new Callback<Result<Boolean>>() {
            @Override
            public void onResponse(Call<Result<Boolean>> call, Response<Result<Boolean>> response) {
                if (response.isSuccessful()) {
                    Result<Boolean> result = response.body();
                    // Success means the server's result type is "info"; any other type gives
                    // false. In both cases the server's message is shown as a toast.
                    if (result.getType().equals("info")) {
                        callback.onCodeChecked(true) ;
                    }else {
                        callback.onCodeChecked(false) ;
                    }
                    ToastUtils.showCenterToast(result.getMessage(),activity);
                } else {
                    // An HTTP error status gives false with a generic toast, while a failed
                    // request gives false with a network-error toast.
                    callback.onCodeChecked(false) ;
                    ToastUtils.showCenterToast("请求数据失败", activity);
                }
            }
            @Override
            public void onFailure(Call<Result<Boolean>> call, Throwable t) {
                ToastUtils.showCenterToast("网络连接错误", activity);
                callback.onCodeChecked(false) ;
            }
        });
    }
}
