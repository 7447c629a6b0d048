/*
 * Reads and updates the current user's profile through the cookie-bearing API client.
 * fetchUserInfo posts a name keyword to getCurrentUser and reports through onFetched.
 * updateUserInfo posts the caller's field map and reports through onUpdated. Both treat only an
 * info reply as success and pass null otherwise. Only the update shows toasts.
 */
package com.nordeza.huaxia.geography.model;

import android.app.Activity;

import com.google.gson.Gson;
import com.nordeza.huaxia.geography.network.CookieApiClient;
import com.nordeza.huaxia.geography.bean.Result;
import com.nordeza.huaxia.geography.bean.UserInfoBean;
import com.nordeza.huaxia.geography.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserInfoRequest {
    public UserInfoRequest(UserInfoCallback callback, Activity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    private UserInfoCallback callback;
    private Activity activity;

    /**
     * The keyword is sent as the single field name, so the body is {"name": keyword}.
     */
    public void fetchUserInfo(String keyword) {
        Map<String, Object> data = new HashMap<>();
        data.put("name", keyword);
        Gson gson = new Gson();
        String userInfoJson = gson.toJson(data);
        RequestBody usersRequestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                userInfoJson);
        CookieApiClient.getInstance(activity).getApiService().getCurrentUser(usersRequestBody).enqueue(
                new Callback<Result<UserInfoBean>>() {
                    @Override
                    public void onResponse(Call<Result<UserInfoBean>> call, Response<Result<UserInfoBean>> response) {
                        if (response.isSuccessful()) {
                            Result<UserInfoBean> result = response.body();
                            // An info reply passes the returned user to onFetched, and any other
                            // type passes null. This path shows no toast.
                            if (result.getType().equals("info")) {
                                UserInfoBean userBean = result.getData();
                                callback.onFetched(userBean);
                            } else {
                                callback.onFetched(null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Result<UserInfoBean>> call, Throwable t) {

                    }
                }
        );
    }

    /**
     * The caller's map is serialized as it stands, so its keys become the JSON field names the
     * server reads. An empty map sends {}.
     */
    public void updateUserInfo(Map<String, String> data) {
        Gson gson = new Gson();
        String userInfoJson = gson.toJson(data);
        RequestBody userInfoRequestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                userInfoJson);
        CookieApiClient.getInstance(activity).getApiService().updateUserInfo(userInfoRequestBody).enqueue(
                new Callback<Result<UserInfoBean>>() {
                    @Override
                    public void onResponse(Call<Result<UserInfoBean>> call, Response<Result<UserInfoBean>> response) {
                        if (response.isSuccessful()) {
                            Result<UserInfoBean> result = response.body();
                            // An info reply carries the updated user back to onUpdated, and any
                            // other type gives null. In both cases the server message is toasted
                            // after the callback.
                            if (result.getType().equals("info")) {
                                UserInfoBean userBean = result.getData();
                                callback.onUpdated(userBean);
                            } else {
                                callback.onUpdated(null);
                            }
                            ToastUtils.showCenterToast(result.getMessage(), activity);
                        } else {
                            // On an HTTP error the toast comes before the null callback, the same
                            // order as a transport failure.
                            ToastUtils.showCenterToast("请求数据失败", activity);
                            callback.onUpdated(null);
                        }
                    }

                    @Override
                    public void onFailure(Call<Result<UserInfoBean>> call, Throwable t) {
                        ToastUtils.showCenterToast("网络连接错误", activity);
                        callback.onUpdated(null);
                    }
                }
        );
    }

    /**
     * Implementers must provide both methods even if they use only one request. onFetched answers
     * fetchUserInfo and onUpdated answers updateUserInfo.
     */
    public interface UserInfoCallback {
        void onUpdated(UserInfoBean userInfoBean);

        void onFetched(UserInfoBean userInfoBean);
    }
}
