/*
 * Saves a work by serializing the whole ProductionBean to JSON, posting it to saveOpus, and
 * returning the server's saved ProductionBean through an ItemCallback. The callback fires only
 * when the server returns data. Every failure is reported only by a toast. The caller's
 * ProgressDialog is dismissed in both the response and the failure handler, so the dialog, rather
 * than the callback, marks the end of the request.
 */
package com.nordeza.huaxia.geography.model;

import android.app.Activity;
import android.app.ProgressDialog;

import com.google.gson.Gson;
import com.nordeza.huaxia.geography.bean.ProductionBean;
import com.nordeza.huaxia.geography.bean.Result;
import com.nordeza.huaxia.geography.network.CookieApiClient;
import com.nordeza.huaxia.geography.utils.ToastUtils;
import com.nordeza.huaxia.geography.view.callback.ItemCallback;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProductionSaveRequest {
    private ItemCallback<ProductionBean> callback;
    private Activity activity;


    public ProductionSaveRequest(ItemCallback<ProductionBean> callback,Activity activity) {
        this.callback = callback;
        this.activity = activity;


    }
    /**
     * progressDialog must be non-null, because both handlers dismiss it. Showing it is left to the
     * caller.
     */
    public void saveProduction(ProductionBean data, ProgressDialog progressDialog) {
        Gson gson = new Gson();
        // The body is the bean itself, so its field names become the JSON keys.
        String jsonString = gson.toJson(data);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonString);
        Call<Result<ProductionBean>> call = CookieApiClient.getInstance(activity).getApiService().saveOpus(body);
        call.enqueue(new Callback<Result<ProductionBean>>() {
            @Override
            public void onResponse(Call<Result<ProductionBean>> call, Response<Result<ProductionBean>> response) {
                if (response.isSuccessful()) {
                    Result<ProductionBean> result = response.body();
                    ProductionBean data = null;
                    // A 2xx result without data only shows a toast. The callback is not invoked in
                    // that case.
                    if (result.getData() != null) {
                        data = result.getData();

                        callback.onItem(data);
                    } else {
                        ToastUtils.showCenterToast("保存图片信息失败,请重新上传",activity);
                    }
                } else {
                   // The HTTP status code is appended to the message, for example 500 gives the
                   // fixed text followed by "500".
                   ToastUtils.showCenterToast("服务器连接失败"+response.code(),activity);
                }
                // Dismissal runs after either branch, so a successful save and a rejected one both
                // close the dialog.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<Result<ProductionBean>> call, Throwable t) {
               ToastUtils.showCenterToast("网络连接有误",activity);
               progressDialog.dismiss();
            }
        });
    }
}
