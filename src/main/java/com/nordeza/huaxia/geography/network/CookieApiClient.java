/*
 * Builds one more Retrofit client per process for the same ApiService. Its requests carry fixed
 * JSON headers, the cookie string from MyApplication, and cookies kept by a PersistentCookieJar
 * backed by SharedPreferences. The header interceptor runs on every call and reads
 * MyApplication.getCookie() at that moment, so a cookie set after the client was built still goes
 * out. getInstance builds the client on its first call and uses only that call's context.
 * getApiService returns the proxy the constructor stored in a static field.
 */
package com.nordeza.huaxia.geography.network;

import android.content.Context;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.nordeza.huaxia.geography.MyApplication;
import com.nordeza.huaxia.geography.network.api.ApiService;
import com.nordeza.huaxia.geography.utils.ApiConfig;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public class CookieApiClient {
    private static CookieApiClient instance;
    private Retrofit retrofit;
    private static ApiService apiService;

    private CookieApiClient(Context context) {
        // This is an application interceptor, so it runs before OkHttp's own bridge and cookie-jar
        // steps and adds these headers to every request made through this client.
        Interceptor headerInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request originalRequest = chain.request();
                // Only identity is asked for: with Accept-Encoding set by hand, OkHttp neither
                // requests gzip nor unzips the reply itself. OkHttp rejects a null header value,
                // so getCookie must return non-null.
                Request updatedRequest = originalRequest.newBuilder()
                        .addHeader("Content-Type", "application/json; charset=UTF-8")
                        .addHeader("Accept-Encoding", "identity")
                        .addHeader("Connection", "keep-alive")
                        .addHeader("Accept", "*/*")
                        .addHeader("cookie", MyApplication.getCookie())//放在每个接口请求中
                        .addHeader("noId", "" + 15)
                        .build();

                return chain.proceed(updatedRequest);
            }
        };


        // 使用万能cookie持久化
        PersistentCookieJar cookieJar = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(context));
        // Connecting may take at most 10 seconds, while each read and each write may take up to
        // 60.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)  // 增加写超时

                .readTimeout(60, TimeUnit.SECONDS)
                .cookieJar(cookieJar)
                .addInterceptor(headerInterceptor)
                .retryOnConnectionFailure(true)

                .build();

        retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(ApiConfig.baseUrl)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .build();

        // This static field is separate from the one in ApiClient, so the two proxies share no
        // OkHttp settings, headers or cookies.
        apiService = retrofit.create(ApiService.class);


    }


    public static CookieApiClient getInstance(final Context context) {
        if (instance == null) {
            synchronized (CookieApiClient.class) {
                if (instance == null) {
                    // Only the context of this first call reaches the cookie persistor, and
                    // contexts passed to later calls are ignored.
                    instance = new CookieApiClient(context);
                }
            }
        }
        return instance;
    }


    public ApiService getApiService() {
        return apiService;
    }
}
