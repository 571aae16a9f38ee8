package com.zenmerix.eagleeye.api;

import com.zenmerix.eagleeye.entity.Codeentity;
import com.zenmerix.eagleeye.entity.Versionentity;

import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;
import rx.Observable;

/**
 * The app server's endpoints called through Retrofit; paths are relative to R.string.api_base.
 */
public interface ApiService {

    /** Deletes one of this user's messages (MessageActivity); answers {code, msg}. */
    @FormUrlEncoded
    @POST("/Newtool/Positioning/deleteNews")
    Observable<Codeentity> deletenews(@Field("userToken") String userToken, @Field("messageid") String messageid);

    @FormUrlEncoded
    @POST("/Publicapi/Version/setVersion")
    Observable<String> setversion(@Field("versionCode") String versionCode, @Field("content") String content,
                                  @Field("appId") String appId);

    @GET("/Publicapi/Version/getVersion")
    Observable<Versionentity> getversion(@Query("appId") String appId);

    /** A JSON request body posted to any path; the reply text comes back as is (Getmtdate). */
    @POST
    Observable<String> post(@Url String path, @Body RequestBody body);
}
