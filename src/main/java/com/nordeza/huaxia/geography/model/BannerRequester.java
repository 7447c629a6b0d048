/*
 * Fetches the community banner list and the community type list from the server and passes each to
 * a BannerCallback. Both loaders build a JSON request body and enqueue it on the API service that
 * CookieApiClient returns for the stored activity. Each reports the unwrapped data list on
 * success, or null on an HTTP error or a failed call. The two requests share no state, so they can
 * be started in any order, and their callbacks arrive separately.
 */
package com.nordeza.huaxia.geography.model;

import android.app.Activity;

import com.google.gson.Gson;
import com.nordeza.huaxia.geography.bean.Banners;
import com.nordeza.huaxia.geography.bean.CommunityClassifyBean;
import com.nordeza.huaxia.geography.bean.Result;
import com.nordeza.huaxia.geography.network.CookieApiClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BannerRequester {

    private BannerCallback callback;
    private Activity activity;

    public BannerRequester(BannerCallback callback, Activity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    /**
     * Each method receives either the server's data list or null. Null covers both a non-2xx reply
     * and a failed call, so receivers cannot tell those two cases apart.
     */
    public interface BannerCallback {
        void onBanners(List<Banners> banners);
        void onClassify(List<CommunityClassifyBean> beans);
    }

    public void loadBanners(){
        // Gson turns the empty Java string into a bare JSON string literal, so this request body
        // is a quoted string rather than an object with fields.
        String data = new Gson().toJson("");
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data);
        CookieApiClient.getInstance(activity).getApiService().getCommunityBanners(body)
                .enqueue(new Callback<Result<List<Banners>>>() {
                    @Override
                    public void onResponse(Call<Result<List<Banners>>> call, Response<Result<List<Banners>>> response) {
                        if (response.isSuccessful()){
                            Result<List<Banners>> result = response.body();
                            // Only the data list is forwarded; the rest of the Result wrapper,
                            // such as its message, is dropped.
                            List<Banners> beans = result.getData();
                            callback.onBanners(beans);
                        } else {
                            callback.onBanners(null);
                        }
                    }

                    @Override
                    public void onFailure(Call<Result<List<Banners>>> call, Throwable t) {
                        callback.onBanners(null);
                    }
                });
    }

    public void loadClassify(){
        Map<String, String> params = new HashMap<>();
        // The activity id is sent as the string "0", not a number, because the map holds only
        // strings.
        params.put("activityId", "0");
        String data = new Gson().toJson(params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data);
        CookieApiClient.getInstance(activity).getApiService().getCommunityTypes(body)
                .enqueue(new Callback<Result<List<CommunityClassifyBean>>>() {

                    @Override
                    public void onResponse(Call<Result<List<CommunityClassifyBean>>> call, Response<Result<List<CommunityClassifyBean>>> response) {
                        if (response.isSuccessful()){
                            Result<List<CommunityClassifyBean>> result = response.body();
                            List<CommunityClassifyBean> beans = result.getData();
                            callback.onClassify(beans);
                        } else {
                            callback.onClassify(null);
                        }
                    }

                    @Override
                    public void onFailure(Call<Result<List<CommunityClassifyBean>>> call, Throwable t) {
                        callback.onClassify(null);
                    }
                });
    }
}
