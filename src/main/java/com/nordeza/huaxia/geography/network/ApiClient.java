/*
 * Builds one Retrofit client per process, with request logging, 50-second connect and read
 * timeouts, Gson conversion and RxJava call adaptation against ApiConfig.baseUrl, and hands out
 * the ApiService proxy it creates. getInstance builds the client on its first call. getApiService
 * then returns the proxy that the constructor stored in a static field.
 */
package com.nordeza.huaxia.geography.network;

import com.nordeza.huaxia.geography.network.api.ApiService;
import com.nordeza.huaxia.geography.utils.ApiConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public class ApiClient {
    private static ApiClient instance;
    private Retrofit retrofit;
    /**
     * Only the private constructor writes this field, and callers reach it through getApiService
     * on the instance, so getInstance must run first.
     */
    private static ApiService apiService;

    private ApiClient() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // 只记录请求行和状态，避免把登录等请求体写入日志
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);


        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .retryOnConnectionFailure(true)
                .readTimeout(50, TimeUnit.SECONDS)
                .connectTimeout(50, TimeUnit.SECONDS)
                .build();

        retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(ApiConfig.baseUrl)
                .build();

        apiService = retrofit.create(ApiService.class);
    }


    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                // The second null check inside the lock stops two threads that both passed the
                // first check from building two clients.
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }


    public ApiService getApiService() {
        return apiService;
    }

}
