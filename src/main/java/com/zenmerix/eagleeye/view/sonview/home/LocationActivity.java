/*
 * Shows positions on an AMap map. onCreate reads the intent extras, fills the header and works out
 * a one-day time window. It then either draws fixed demo points through showdemo or asks the
 * server through initData. Both paths end in drawlocation, which clears the map, marks every point
 * and puts a circle and the camera on the last one. The MapView must hear about each lifecycle
 * step, so onResume, onPause, onDestroy and onSaveInstanceState all forward to it.
 */
package com.zenmerix.eagleeye.view.sonview.home;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zenmerix.eagleeye.R;
import com.zenmerix.eagleeye.entity.Codeentity;
import com.zenmerix.eagleeye.entity.LocationBean;
import com.zenmerix.eagleeye.utils.Getmtdate;
import com.zenmerix.eagleeye.utils.SharedUtil;
import com.zenmerix.eagleeye.view.main.activity.BaseActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A friend's (or, without "friendid", my own) position on the map. Extras: "friendid", "name",
 * "phonenumber", "heardurl", "type" (1 latest position, 2 track) and "startTiemLongs" (the
 * friend's last fix, a yyyy-MM-dd HH:mm:ss text or milliseconds). Demo rows ("yanshi...") show
 * a fixed point without asking the server.
 */
public class LocationActivity extends BaseActivity {
    /**
     * The fixed point of the demo rows, the address HomeFragment gives them.
     */
    private static final double DEMO_LAT = 30.2586;
    private static final double DEMO_LNG = 120.1598;
    private static final String DEMO_ADDRESS = "浙江省杭州市拱墅区环城西路2号杭州望湖宾馆";
    /**
     * One day in milliseconds, 86,400,000. The L on the last factor makes the multiplication
     * produce a long.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private MapView mMapView;
    private AMap aMap;
    private TextView address;
    /**
     * When this is null or empty, initData sends no "beinvitedUid" and asks for my own records.
     */
    private String friendid;
    private int type;
    /**
     * The window bounds in milliseconds. They are set once in onCreate, sent with a type 2
     * request, and used again to filter the returned records.
     */
    private long startTiemLong;
    private long endTiemLong;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        mMapView = findViewById(R.id.map);
        // The MapView needs onCreate with the saved state before getMap hands back the map used by
        // drawlocation.
        mMapView.onCreate(savedInstanceState);
        aMap = mMapView.getMap();
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        friendid = getIntent().getStringExtra("friendid");
        String name = getIntent().getStringExtra("name");
        String phone = getIntent().getStringExtra("phonenumber");
        String heardurl = getIntent().getStringExtra("heardurl");
        // The value defaults to 1 when the extra is absent. The title shows the track text only
        // for 2.
        type = getIntent().getIntExtra("type", 1);
        ((TextView) findViewById(R.id.title)).setText(type == 2 ? "历史轨迹" : "当前位置");
        ((TextView) findViewById(R.id.name)).setText(name == null ? "" : name);
        ((TextView) findViewById(R.id.phonenumber)).setText(phone == null ? "" : phone);
        address = findViewById(R.id.address);
        ImageView headimg = findViewById(R.id.headimg);
        // Same rule as the tabs: a URL naming the default group head is not loaded.
        if (!TextUtils.isEmpty(heardurl) && heardurl.startsWith("http") && !heardurl.contains("icon_groupsendheard")) {
            Glide.with(this).load(heardurl).into(headimg);
        } else {
            Glide.with(this).load(R.drawable.icon_headimg).into(headimg);
        }

        // The track window is the last day. "startTiemLongs" is the friend's last fix (the home
        // list's time): when that is older than a day, the window is the day that ends with it.
        endTiemLong = new Date().getTime();
        // The extra is read as a raw Object because it may arrive as a String or a Number;
        // getExtras() is null when the intent has no extras. Example: a last fix three days ago
        // makes end that fix and start one day before it. A fix two hours ago lies inside the last
        // day, so end stays at now and start is now minus 86,400,000.
        long lasttime = parsetime(getIntent().getExtras() == null ? null : getIntent().getExtras().get("startTiemLongs"));
        // A result of 0, meaning no usable last fix, keeps the window on the last day.
        if (lasttime > 0 && lasttime < endTiemLong - DAY) {
            endTiemLong = lasttime;
        }
        startTiemLong = endTiemLong - DAY;

        // The demo rows of the home list carry the uid "yanshi1"/"yanshi2".
        if (friendid != null && friendid.contains("yanshi")) {
            showdemo();
        } else {
            initData();
        }
    }

    /**
     * A Number is returned as it is. A String is first tried against the date pattern, then as a
     * plain integer after trimming: "12345" fails the pattern and gives 12345. Any other input,
     * including null or unparsable text, gives 0.
     */
    private long parsetime(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            String text = (String) value;
            try {
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(text).getTime();
            } catch (ParseException e) {
                try {
                    return Long.parseLong(text.trim());
                } catch (NumberFormatException e1) {
                    return 0;
                }
            }
        }
        return 0;
    }

    /**
     * For type 2, two earlier points south-west of the demo spot come first, so the fixed point is
     * last and gets the circle and the camera. Any other type draws the fixed point alone. No
     * request is made.
     */
    private void showdemo() {
        List<LatLng> latLngs = new ArrayList<>();
        if (type == 2) {
            latLngs.add(new LatLng(DEMO_LAT - 0.0040, DEMO_LNG - 0.0030));
            latLngs.add(new LatLng(DEMO_LAT - 0.0020, DEMO_LNG - 0.0015));
        }
        latLngs.add(new LatLng(DEMO_LAT, DEMO_LNG));
        address.setText(DEMO_ADDRESS);
        drawlocation(latLngs);
    }

    /**
     * Asks queryPositionRecord for the records of this friend ("beinvitedUid"; without it my own,
     * for type 2 limited to "startTime"-"endTime") and draws the latest one, or for type 2 every
     * one inside the window.
     */
    private void initData() {
        // With no stored user token, no request is sent and the map stays empty.
        if (SharedUtil.getString("userID") == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userToken", SharedUtil.getString("userID"));
        if (!TextUtils.isEmpty(friendid)) {
            jsonObject.put("beinvitedUid", friendid);
        }
        // Only the track sends a time window; other types ask without times.
        if (type == 2) {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            jsonObject.put("startTime", df.format(new Date(startTiemLong)));
            jsonObject.put("endTime", df.format(new Date(endTiemLong)));
        }
        Getmtdate.getmktdate("/Newtool/Positioning/queryPositionRecord", jsonObject.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onNext(String data) {
                LocationBean locationBean = new Gson().fromJson(data, LocationBean.class);
                // Any code other than 1 is treated as an error. The same body is parsed again as
                // Codeentity to show its message.
                if (locationBean.getCode() != 1) {
                    Toast.makeText(LocationActivity.this, new Gson().fromJson(data, Codeentity.class).getMsg(), Toast.LENGTH_SHORT).show();
                    return;
                }
                List<LatLng> latLngs = new ArrayList<>();
                String placeName = null;
                if (locationBean.getData() != null) {
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    // The records come oldest first, so the last kept one is the latest position.
                    for (LocationBean.DataBean dataBean : locationBean.getData()) {
                        try {
                            long time = df.parse(dataBean.getAddTime()).getTime();
                            // Records outside the window are dropped here as well, even though the
                            // request already carried the same bounds.
                            if (type == 2 && (time < startTiemLong || time > endTiemLong)) {
                                continue;
                            }
                            // For type 1, each kept record replaces the one before it, so only the
                            // last survives. For example, three valid records leave just the
                            // third.
                            if (type == 1) {
                                latLngs.clear();
                            }
                            latLngs.add(new LatLng(Double.parseDouble(dataBean.getLatitude()), Double.parseDouble(dataBean.getLongitude())));
                            placeName = dataBean.getPlaceName();
                        } catch (ParseException | NumberFormatException | NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // With nothing drawable, the no-position text and a toast are shown. The return
                // happens before drawlocation, which needs at least one point.
                if (latLngs.size() == 0) {
                    address.setText("暂无位置信息");
                    Toast.makeText(LocationActivity.this, "暂无定位信息", Toast.LENGTH_SHORT).show();
                    return;
                }
                // placeName comes from the last kept record, so the text matches the point that
                // gets the circle.
                address.setText(TextUtils.isEmpty(placeName) ? "暂无位置信息" : placeName);
                drawlocation(latLngs);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(LocationActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * One marker per point; the last point also gets the circle and the camera.
     */
    private void drawlocation(List<LatLng> latLngs) {
        // Removes earlier markers and circles first. The list must not be empty because its last
        // element is read below, and both callers make sure of that.
        aMap.clear();
        for (LatLng latLng : latLngs) {
            aMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.defaultMarker()));
        }
        LatLng end = latLngs.get(latLngs.size() - 1);
        // A 100-metre circle is drawn around the last point, and the camera centres on it at zoom
        // 17.
        aMap.addCircle(new CircleOptions()
                .center(end)
                .radius(100)
                .fillColor(Color.parseColor("#500572F8"))
                .strokeColor(Color.parseColor("#0572F8"))
                .strokeWidth(3f));
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(end, 17f));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map view stores its own state in the same bundle as the activity.
        mMapView.onSaveInstanceState(outState);
    }
}
