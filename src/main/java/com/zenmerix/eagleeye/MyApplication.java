package com.zenmerix.eagleeye;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.zenmerix.eagleeye.utils.SharedUtil;

/**
 * The application: prepares SharedUtil and stores the download channel ("appStore", from the
 * manifest's CHANNEL meta-data) before any screen reads them.
 */
public class MyApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        SharedUtil.init(this);
        String channel = null;
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                channel = info.metaData.getString("CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Screens switch on this text, so it is never left null.
        SharedUtil.putString("appStore", channel != null ? channel : "");
    }

    public static Context getContext() {
        return context;
    }
}
