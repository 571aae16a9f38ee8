/*
 * Builds a single ApiService backed by Retrofit the first time getInstance is called and returns
 * that same service afterwards. The base URL is read through MyApplication's stored context, so
 * the first call must come after MyApplication.onCreate has set it.
 */
package com.zenmerix.eagleeye.api;

import com.zenmerix.eagleeye.MyApplication;
import com.zenmerix.eagleeye.R;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import rx.schedulers.Schedulers;

/**
 * The one Retrofit client of the app, on the server address R.string.api_base.
 */
public class ApiRetrofit {
    private static ApiRetrofit instance;
    private final ApiService apiService;

    private ApiRetrofit() {
        // Every request has 15-second connect, read and write timeouts.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(MyApplication.getContext().getString(R.string.api_base))
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build();
        apiService = retrofit.create(ApiService.class);
    }

    /**
     * synchronized, so two threads calling at once still build only one client.
     */
    public static synchronized ApiRetrofit getInstance() {
        if (instance == null) {
            instance = new ApiRetrofit();
        }
        return instance;
    }

    public ApiService getApiService() {
        return apiService;
    }
}
