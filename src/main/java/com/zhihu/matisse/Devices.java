/*
 * Sends this device's identifiers, screen size, OS release, model, app and store details and join
 * type, together with the stored user token, to addDevices in one request. The result is only
 * logged, success or failure, so callers get nothing back; the context parameter is not read.
 */
package com.zhihu.matisse;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.zenmerix.eagleeye.utils.Getmtdate;
import com.zenmerix.eagleeye.utils.SharedUtil;

/**
 * The app's own "my device" record (not part of the image picker): sends this device's data to the server.
 */
public class Devices {

    public static void adddevices(Context context, String androidId, String widthheight, String release, String model,
                                  String appName, String versionName, String appStore, String joinType) {
        JSONObject formdata = new JSONObject();
        // The token comes from preferences at call time, so a call made before login sends
        // whatever userID is stored then.
        formdata.put("userToken", SharedUtil.getString("userID"));
        formdata.put("android_id", androidId);
        formdata.put("widthheight", widthheight);
        formdata.put("release", release);
        formdata.put("model", model);
        formdata.put("appName", appName);
        formdata.put("versionName", versionName);
        formdata.put("appStore", appStore);
        formdata.put("joinType", joinType);
        Getmtdate.getmktdate("/Newtool/Log/addDevices", formdata.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Failures are only logged under the tag "print"; nothing is retried or reported
                // to the caller.
                Log.d("print", "Devices>>>>------我的设备------->" + e);
            }

            @Override
            public void onNext(String s) {
                Log.d("print", "Devices>>>>------我的设备------->" + s);
            }
        });
    }
}
