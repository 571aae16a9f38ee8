package com.zenmerix.eagleeye.view.main.activity;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenmerix.eagleeye.entity.FirstEvent;
import com.zenmerix.eagleeye.utils.SharedUtil;
import com.zenmerix.eagleeye.view.main.fragment.HomeFragment;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Location sharing of the signed-in user, run by MainActivity. Every "collecttime" minutes a fix
 * is asked from the GPS and network providers; its address goes to "address", and the fix is kept
 * in the SQLite table "location". Every "uploadtime" minutes the kept fixes are sent with
 * HomeFragment.putLocationlist, which empties the table once the server accepts them. With
 * "uploadtime" 0 each fix is sent at once with HomeFragment.putLocation instead of being kept.
 * Both timers run on the main looper.
 */
class LocationShare {
    private static final long MINUTE = 60 * 1000L;

    private static LocationDb locationDb;
    private static Context locationDbContext;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LocationManager locationManager;
    private boolean running;
    /** True while this round's fix is still awaited; the first provider to answer wins. */
    private boolean waiting;

    LocationShare(Context context) {
        this.context = context.getApplicationContext();
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    static boolean hasPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /** Starts both timers when logged in with the permission granted; does nothing if running. */
    void start() {
        if (running || !canRun()) {
            return;
        }
        running = true;
        handler.post(collect);
        handler.postDelayed(upload, minutes(SharedUtil.getInt("uploadtime")));
    }

    void stop() {
        running = false;
        handler.removeCallbacks(collect);
        handler.removeCallbacks(upload);
        cancelRequest();
    }

    private boolean canRun() {
        return SharedUtil.getString("userID") != null && hasPermission(context);
    }

    /** A stored interval below one minute (0, or -1 when never set) counts as one minute. */
    private static long minutes(int value) {
        return (value > 0 ? value : 1) * MINUTE;
    }

    private final Runnable collect = new Runnable() {
        @Override
        public void run() {
            if (!canRun()) {
                stop();
                return;
            }
            // A fix still awaited from the last round is given up, and a new one asked for.
            cancelRequest();
            requestFix();
            handler.postDelayed(this, minutes(SharedUtil.getInt("collecttime")));
        }
    };

    private final Runnable upload = new Runnable() {
        @Override
        public void run() {
            if (!canRun()) {
                stop();
                return;
            }
            sendStored();
            handler.postDelayed(this, minutes(SharedUtil.getInt("uploadtime")));
        }
    };

    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (!waiting) {
                return;
            }
            cancelRequest();
            onFix(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private void requestFix() {
        if (locationManager == null) {
            return;
        }
        List<String> providers = new ArrayList<>();
        if (providerEnabled(LocationManager.GPS_PROVIDER)) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (providerEnabled(LocationManager.NETWORK_PROVIDER)) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        if (providers.isEmpty()) {
            return;
        }
        waiting = true;
        for (String provider : providers) {
            try {
                locationManager.requestSingleUpdate(provider, listener, Looper.getMainLooper());
            } catch (RuntimeException e) {
                Log.d("location", "定位请求失败 " + provider + " " + e);
            }
        }
    }

    private boolean providerEnabled(String provider) {
        try {
            return locationManager.isProviderEnabled(provider);
        } catch (RuntimeException e) {
            return false;
        }
    }

    private void cancelRequest() {
        waiting = false;
        if (locationManager != null) {
            try {
                locationManager.removeUpdates(listener);
            } catch (SecurityException e) {
                Log.d("location", "" + e);
            }
        }
    }

    /** The address is looked up off the main thread; the fix is then kept or sent on the main thread. */
    private void onFix(Location location) {
        final double latitude = location.getLatitude();
        final double longitude = location.getLongitude();
        final String provider = location.getProvider();
        final String addTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
        new Thread() {
            @Override
            public void run() {
                final String address = lookUpAddress(latitude, longitude);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        saveFix(String.valueOf(longitude), String.valueOf(latitude), address, addTime, provider);
                    }
                });
            }
        }.start();
    }

    private String lookUpAddress(double latitude, double longitude) {
        try {
            if (Geocoder.isPresent()) {
                List<Address> addresses = new Geocoder(context, Locale.CHINA).getFromLocation(latitude, longitude, 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    if (!TextUtils.isEmpty(address.getAddressLine(0))) {
                        return address.getAddressLine(0);
                    }
                    StringBuilder text = new StringBuilder();
                    String[] parts = {address.getAdminArea(), address.getLocality(), address.getSubLocality(),
                            address.getThoroughfare(), address.getFeatureName()};
                    for (String part : parts) {
                        if (!TextUtils.isEmpty(part)) {
                            text.append(part);
                        }
                    }
                    if (text.length() > 0) {
                        return text.toString();
                    }
                }
            }
        } catch (Exception e) {
            Log.d("location", "地址解析失败 " + e);
        }
        return String.format(Locale.US, "经度%.6f，纬度%.6f", longitude, latitude);
    }

    private void saveFix(String longitude, String latitude, String address, String addTime, String provider) {
        if (!running || SharedUtil.getString("userID") == null) {
            return;
        }
        boolean firstAddress = SharedUtil.getString("address") == null;
        SharedUtil.putString("address", address);
        if (SharedUtil.getInt("uploadtime") <= 0) {
            HomeFragment.putLocation(longitude, latitude, address, addTime, provider);
        } else {
            ContentValues values = new ContentValues();
            values.put("longitude", longitude);
            values.put("latitude", latitude);
            values.put("placeName", address);
            values.put("addTime", addTime);
            values.put("positionway", provider);
            getDatabase(context).insert("location", null, values);
        }
        if (firstAddress) {
            // The home tab shows the address as soon as there is one.
            EventBus.getDefault().post(new FirstEvent("HomeFragment"));
        }
    }

    /** Sends the kept fixes as one JSON array; putLocationlist empties the table once they are accepted. */
    private void sendStored() {
        SQLiteDatabase database = getDatabase(context);
        JSONArray list = new JSONArray();
        Cursor cursor = database.query("location",
                new String[]{"longitude", "latitude", "placeName", "addTime", "positionway"},
                null, null, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                JSONObject item = new JSONObject();
                item.put("longitude", cursor.getString(0));
                item.put("latitude", cursor.getString(1));
                item.put("placeName", cursor.getString(2));
                item.put("addTime", cursor.getString(3));
                item.put("positionway", cursor.getString(4));
                list.add(item);
            }
        } finally {
            cursor.close();
        }
        if (!list.isEmpty()) {
            HomeFragment.putLocationlist(list.toJSONString(), database);
        }
    }

    /**
     * The database stays open for the life of the process, because putLocationlist deletes the
     * sent rows when the server's acceptance arrives.
     */
    static synchronized SQLiteDatabase getDatabase(Context context) {
        Context app = context.getApplicationContext();
        if (locationDb == null || locationDbContext != app) {
            locationDb = new LocationDb(app);
            locationDbContext = app;
        }
        return locationDb.getWritableDatabase();
    }

    /** The table "location": one row per fix not yet sent. */
    private static class LocationDb extends SQLiteOpenHelper {
        LocationDb(Context context) {
            super(context, "location.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE location (id INTEGER PRIMARY KEY AUTOINCREMENT, longitude TEXT, latitude TEXT,"
                    + " placeName TEXT, addTime TEXT, positionway TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
