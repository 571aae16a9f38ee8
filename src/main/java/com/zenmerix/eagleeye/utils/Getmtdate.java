/*
 * Sends raw JSON posts through the shared ApiRetrofit service: the body goes out as
 * application/json, the request runs on the RxJava IO scheduler, and each callback is forwarded to
 * the listener on the Android main thread. The call returns at once and results arrive later
 * through OndateListener.
 */
package com.zenmerix.eagleeye.utils;

import com.zenmerix.eagleeye.api.ApiRetrofit;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Posts a JSON request to the app server (R.string.api_base + path) and hands the reply text back on the main thread.
 */
public class Getmtdate {

    public static void getmktdate(String path, String json, OndateListener listener) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        // subscribeOn moves the network work off the calling thread; observeOn delivers every
        // listener call on the main thread, so listeners may touch views directly.
        ApiRetrofit.getInstance().getApiService().post(path, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        listener.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onError(e);
                    }

                    @Override
                    public void onNext(String s) {
                        listener.onNext(s);
                    }
                });
    }

    /**
     * RxJava ends a stream with onError or onCompleted, not both; onNext receives the whole reply
     * as one string.
     */
    public interface OndateListener {
        void onCompleted();

        void onError(Throwable e);

        void onNext(String s);
    }
}
