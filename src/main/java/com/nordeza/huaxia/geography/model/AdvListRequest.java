/*
 * Fetches the adverts for one display position. loadAdv wraps the position code in a one-element
 * posCodes list, posts it as JSON through the cookie-bearing API client, and hands the returned
 * list to a ListCallback. No path shows a toast. Any failure is reported only as a null list.
 */
package com.nordeza.huaxia.geography.model;

import android.app.Activity;

import com.google.gson.Gson;
import com.nordeza.huaxia.geography.network.CookieApiClient;
import com.nordeza.huaxia.geography.bean.AdvBean;
import com.nordeza.huaxia.geography.bean.Result;
import com.nordeza.huaxia.geography.view.callback.ListCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdvListRequest {
    public AdvListRequest(ListCallback<AdvBean> callback, Activity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    private ListCallback<AdvBean> callback;
    private Activity activity;

    public void loadAdv(String positionCode) {
        Gson gson = new Gson();
        Map<String, Object> data = new HashMap<>();
        // The server field takes a list of position codes. This method always sends exactly one,
        // so each reply covers a single position.
        List<String> codeList = new ArrayList<>();
        codeList.add(positionCode);
        data.put("posCodes", codeList);
        String advertListStr = gson.toJson(data);
        RequestBody advertRequestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                advertListStr);
        CookieApiClient.getInstance(activity).getApiService().getAdverts(advertRequestBody).enqueue(
                new Callback<Result<List<AdvBean>>>() {
                    @Override
                    public void onResponse(Call<Result<List<AdvBean>>> call, Response<Result<List<AdvBean>>> response) {
                        // On a successful status the data list is handed to the callback as
                        // returned, with no filtering or copying here.
                        if (response.isSuccessful()) {
                            Result<List<AdvBean>> result = response.body();
                            List<AdvBean> advertBeanList = result.getData();
                            callback.onResult(advertBeanList);
                        } else {
                            // An HTTP error status and a transport failure both deliver null, so
                            // the caller cannot tell them apart from each other.
                            callback.onResult(null);
                        }
                    }

                    @Override
                    public void onFailure(Call<Result<List<AdvBean>>> call, Throwable t) {
                        callback.onResult(null);
                    }
                }
        );
    }
}
