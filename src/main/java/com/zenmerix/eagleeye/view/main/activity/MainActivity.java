/*
 * Hosts the three tab fragments and keeps the shared state around the signed-in user. Each
 * onResume decides the session state from "userID": when signed in, it connects the WebSocket
 * (first loading the user info if "userIDS" is not stored yet) and starts LocationShare. When
 * signed out, it stops sharing, clears the unsent fixes and the socket, and clears "userIDS".
 * Location permission requests arrive as EventBus events and go through askLocation, which checks
 * system location services, then the runtime permission, then starts sharing. The static
 * getUserInfo and storeUserInfo write the profile into SharedUtil and connect the socket once the
 * server user id is known.
 */
package com.zenmerix.eagleeye.view.main.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.zenmerix.eagleeye.MyApplication;
import com.zenmerix.eagleeye.R;
import com.zenmerix.eagleeye.entity.FirstEvent;
import com.zenmerix.eagleeye.entity.FirstsEvent;
import com.zenmerix.eagleeye.entity.UserInfoentity;
import com.zenmerix.eagleeye.utils.Getmtdate;
import com.zenmerix.eagleeye.utils.SharedUtil;
import com.zenmerix.eagleeye.view.main.fragment.HomeFragment;
import com.zenmerix.eagleeye.view.main.fragment.LocationFragment;
import com.zenmerix.eagleeye.view.main.fragment.MyFragment;
import com.zenmerix.eagleeye.view.sonview.my.login.LoginActivity;
import com.zenmerix.eagleeye.view.sonview.my.login.OneKeyLoginActivity;
import com.zhangke.websocket.SocketListener;
import com.zhangke.websocket.WebSocketHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The main screen: three tabs (home, location, my) under a bottom bar, the location permission
 * requests, the WebSocket of the signed-in user and the location sharing (LocationShare).
 */
public class MainActivity extends BaseActivity {
    /**
     * Tags the permission request so onRequestPermissionsResult can tell its result apart.
     */
    private static final int REQUEST_LOCATION = 1001;
    /** The fragment tags double as the FirstEvent messages that refresh each tab. */
    private static final String[] TAB_TAGS = {"HomeFragment", "LocationFragment", "MyFragment"};

    /** The address the WebSocket was last connected to, null when it is not connected. */
    private static String socketUrl;

    /** Turns the server's relayed frames into the sticky events the home tab waits for. */
    private static final SocketListener socketListener = new SocketListener() {
        // Expected frame shape: {"content":{"data":"tianjia"}}; other data values are ignored.
        @Override
        public void onMessage(String text) {
            Log.d("websocket", text);
            try {
                JSONObject frame = JSONObject.parseObject(text);
                JSONObject content = frame == null ? null : frame.getJSONObject("content");
                // Text that parses to no object, or an object without "content", is dropped.
                if (content == null) {
                    return;
                }
                String data = content.getString("data");
                if ("tianjia".equals(data)) {
                    // The events are sticky, so a home tab that subscribes after the frame arrives
                    // still receives it.
                    EventBus.getDefault().postSticky(new FirstEvent("messagediologweb"));
                } else if ("shuaxin".equals(data)) {
                    EventBus.getDefault().postSticky(new FirstEvent("shuaxinweb"));
                }
            } catch (RuntimeException e) {
                // Malformed JSON throws a RuntimeException in fastjson; the frame is only logged.
                Log.d("websocket", "" + e);
            }
        }
    };

    /**
     * Bottom-bar view ids in the same order as TAB_TAGS, so one index selects both the button and
     * the fragment.
     */
    private int[] tabIds;
    /**
     * -1 means no tab shown yet; this keeps the first selectTab from returning early and from
     * posting a refresh.
     */
    private int currentTab = -1;
    private LocationShare locationShare;
    /**
     * True between onResume and onPause; it decides whether a sticky permission request is handled
     * now or left pending.
     */
    private boolean resumed;
    /** A login asked for the permission while this screen was not in front. */
    private boolean permissionPending;
    /** The location settings were opened; on return the permission is asked if still missing. */
    private boolean fromSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabIds = new int[]{R.id.bottom_navigation_bar_1, R.id.bottom_navigation_bar_2, R.id.bottom_navigation_bar_3};
        for (int i = 0; i < tabIds.length; i++) {
            final int index = i;
            findViewById(tabIds[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
        }
        // "Fragmentid" stores a view id, not an index; for example a stored
        // bottom_navigation_bar_3 restores index 2. A value that matches no button, such as the
        // unset default, falls back to the home tab.
        int saved = SharedUtil.getInt("Fragmentid");
        int index = 0;
        for (int i = 0; i < tabIds.length; i++) {
            if (tabIds[i] == saved) {
                index = i;
            }
        }
        selectTab(index);

        // Only constructed here; onResume is what starts it once the user and permission allow.
        locationShare = new LocationShare(this);
        // A new main screen opens a fresh socket once it knows the user.
        socketUrl = null;
        // Registering delivers any stored sticky FirstsEvent right away; because resumed is still
        // false, that event only sets permissionPending, and onResume then asks.
        EventBus.getDefault().register(this);
    }

    private void selectTab(int index) {
        // Tapping the tab already shown does nothing, not even a refresh.
        if (index == currentTab) {
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Other tabs are hidden rather than removed, so each fragment keeps its state and is found
        // again by tag.
        for (int i = 0; i < TAB_TAGS.length; i++) {
            Fragment other = manager.findFragmentByTag(TAB_TAGS[i]);
            if (i != index && other != null && !other.isHidden()) {
                transaction.hide(other);
            }
        }
        Fragment fragment = manager.findFragmentByTag(TAB_TAGS[index]);
        boolean created = fragment == null;
        if (created) {
            if (index == 0) {
                fragment = new HomeFragment();
            } else if (index == 1) {
                fragment = new LocationFragment();
            } else {
                fragment = new MyFragment();
            }
            // The tag is what later findFragmentByTag calls, including those after a recreation,
            // use to find this fragment.
            transaction.add(R.id.main_content, fragment, TAB_TAGS[index]);
        } else {
            transaction.show(fragment);
        }
        transaction.commit();
        for (int i = 0; i < tabIds.length; i++) {
            findViewById(tabIds[i]).setSelected(i == index);
        }
        SharedUtil.putInt("Fragmentid", tabIds[index]);
        // False only on the first call for this activity instance. So a fragment restored after
        // recreation (created is false) is shown without a refresh event.
        boolean switched = currentTab != -1;
        currentTab = index;
        if (!created && switched) {
            // A tab shown again is refreshed; a new one loads itself.
            EventBus.getDefault().post(new FirstEvent(TAB_TAGS[index]));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // Reached only after askLocation opened the settings screen. If services are still off,
        // nothing more is asked.
        if (fromSettings) {
            fromSettings = false;
            if (isLocServiceEnable(this) && !LocationShare.hasPermission(this)) {
                requestLocationPermission();
            }
        }
        // A request that arrived while the screen was in the background is handled now.
        if (permissionPending) {
            askLocation();
        }
        if (SharedUtil.getString("userID") != null) {
            if (SharedUtil.getString("userIDS") != null) {
                connectSocket();
            } else {
                // The empty onOk is fine, because storeUserInfo connects the socket itself once
                // "userIDS" is stored.
                getUserInfo(getString(R.string.joinType), new OnClickListeners() {
                    @Override
                    public void onOk() {
                    }
                });
            }
            // On every resume; a LocationShare already running ignores the call.
            locationShare.start();
        } else {
            locationShare.stop();
            // Unsent fixes belong to the account that signed out; the next one must not send them.
            LocationShare.getDatabase(this).delete("location", null, null);
            disconnectSocket();
            // Clearing the server id makes the next login fetch the user info before connecting.
            SharedUtil.putString("userIDS", null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered before stop, so no event can reach this screen after it is gone.
        EventBus.getDefault().unregister(this);
        locationShare.stop();
        // A recreation (not finishing) keeps the static socket open; leaving the screen for good
        // closes it.
        if (isFinishing()) {
            disconnectSocket();
        }
    }

    /** "permissions" from the tabs (location services are off). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FirstEvent event) {
        // Other FirstEvent messages are tab refreshes and are ignored here.
        if ("permissions".equals(event.getMsg())) {
            askLocation();
        }
    }

    /** The sticky "permissions" that a login posts, answered once this screen is in front. */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onPermissionsEvent(FirstsEvent event) {
        // Removing the sticky event means it is handled once and is not replayed to the next
        // MainActivity that registers.
        EventBus.getDefault().removeStickyEvent(event);
        if ("permissions".equals(event.getMsg())) {
            if (resumed) {
                askLocation();
            } else {
                permissionPending = true;
            }
        }
    }

    private void askLocation() {
        // Cleared first, so one pending request leads to at most one prompt.
        permissionPending = false;
        if (!isLocServiceEnable(this)) {
            Toast.makeText(this, "请打开手机的位置信息服务", Toast.LENGTH_SHORT).show();
            try {
                // Set before the launch, so onResume knows to check again on return; it is reset
                // when no settings screen exists.
                fromSettings = true;
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            } catch (ActivityNotFoundException e) {
                fromSettings = false;
            }
        } else if (!LocationShare.hasPermission(this)) {
            requestLocationPermission();
        } else {
            locationShare.start();
        }
    }

    private void requestLocationPermission() {
        // Both permissions are asked for, but hasPermission accepts either one, so granting only
        // coarse location still starts sharing.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_LOCATION) {
            // Checks the real permission state rather than grantResults, which is empty when the
            // request is interrupted; that case shows the toast.
            if (LocationShare.hasPermission(this)) {
                locationShare.start();
            } else {
                Toast.makeText(this, "未获得定位权限，无法共享您的位置", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /** Location services are on when the GPS or the network provider is enabled. */
    public static boolean isLocServiceEnable(Context context) {
        // Every failure (null context, no service, provider errors) counts as services off, which
        // makes askLocation open the settings.
        if (context == null) {
            return false;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }
        try {
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static void connectSocket() {
        String id = SharedUtil.getString("userIDS");
        // Needs both a login token and the server user id; without either, no connection is made.
        if (SharedUtil.getString("userID") == null || TextUtils.isEmpty(id)) {
            return;
        }
        // For example, id "42" gives the ws_url resource followed by "/?uid=42".
        String url = MyApplication.getContext().getString(R.string.ws_url) + "/?uid=" + id;
        // Skips only when this exact address is already connected; a new id or a dropped
        // connection leads to a new connect.
        if (url.equals(socketUrl) && WebSocketHandler.getDefault().isConnected()) {
            return;
        }
        socketUrl = url;
        WebSocketHandler.getDefault().addListener(socketListener);
        WebSocketHandler.getDefault().connect(url);
    }

    private static void disconnectSocket() {
        // Only a socket this class connected is closed; a null socketUrl makes the call do
        // nothing.
        if (socketUrl != null) {
            socketUrl = null;
            WebSocketHandler.getDefault().disConnect();
        }
    }

    /**
     * Loads the user info and stores it as MyFragment.getUserInfo does (code -2 logs out), then
     * calls onOk, also when the request fails. A known user id connects the WebSocket.
     */
    public static void getUserInfo(String joinType, OnClickListeners onClickListeners) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userToken", SharedUtil.getString("userID"));
        jsonObject.put("joinType", joinType);
        // A one-element array lets the anonymous listener change the flag, so onOk runs once even
        // if onNext and onError both fire.
        final boolean[] done = {false};
        Getmtdate.getmktdate("/Newtool/Wtypro/obtainUserInfo", jsonObject.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                System.out.println(e);
                if (!done[0]) {
                    done[0] = true;
                    onClickListeners.onOk();
                }
            }

            @Override
            public void onNext(String s) {
                try {
                    storeUserInfo(new Gson().fromJson(s, UserInfoentity.class));
                } catch (RuntimeException e) {
                    Log.d("print", "MainActivity>>>>---个人信息解析失败--->" + e);
                }
                if (!done[0]) {
                    done[0] = true;
                    onClickListeners.onOk();
                }
            }
        });
    }

    private static void storeUserInfo(UserInfoentity userInfoentity) {
        if (userInfoentity == null) {
            return;
        }
        // Only code 1 with an info object stores anything; codes other than 1 and -2 change
        // nothing.
        if (userInfoentity.getCode() == 1 && userInfoentity.getInfo() != null) {
            if (!TextUtils.isEmpty(userInfoentity.getInfo().getNickname())) {
                // A nickname containing "普通用户" is not shown as a name; the fixed label "绑定微信" is
                // stored instead.
                if (!userInfoentity.getInfo().getNickname().contains("普通用户")) {
                    SharedUtil.putString("username", userInfoentity.getInfo().getNickname());
                } else {
                    SharedUtil.putString("username", "绑定微信");
                }
            }
            if (!TextUtils.isEmpty(userInfoentity.getInfo().getHeadTmg())) {
                SharedUtil.putString("headimgurl", userInfoentity.getInfo().getHeadTmg());
            }
            if (!TextUtils.isEmpty(userInfoentity.getInfo().getTesting())) {
                // Any "1" in the testing field marks a test account; an empty field clears the
                // flag.
                SharedUtil.putBoolean("test", userInfoentity.getInfo().getTesting().contains("1"));
            } else {
                SharedUtil.putBoolean("test", false);
            }
            if (!TextUtils.isEmpty(userInfoentity.getInfo().getInvitationUrl())) {
                String appStore = SharedUtil.getString("appStore");
                // One appStore value gets the app's own shareurl resource instead of the server's
                // invitation URL.
                if (appStore != null && appStore.contains("oppo")) {
                    SharedUtil.putString("InvitationUrl", MyApplication.getContext().getString(R.string.shareurl));
                } else {
                    SharedUtil.putString("InvitationUrl", userInfoentity.getInfo().getInvitationUrl());
                }
            }
            if (!TextUtils.isEmpty(userInfoentity.getInfo().getAccount())) {
                SharedUtil.putString("artifact", userInfoentity.getInfo().getAccount());
            }
            if (!TextUtils.isEmpty(userInfoentity.getInfo().getId())) {
                SharedUtil.putString("userIDS", userInfoentity.getInfo().getId());
            }
            if (!TextUtils.isEmpty(userInfoentity.getInfo().getPhone())) {
                // The phone number arrives Base64-encoded; the decoded bytes are turned into a
                // String with the platform default charset.
                String value = new String(Base64.decode(userInfoentity.getInfo().getPhone().getBytes(), Base64.DEFAULT));
                SharedUtil.putString("phonenumber", value);
            }
            // vtype is stored on every successful response, even when the other fields are empty.
            SharedUtil.putInt("memberstate", userInfoentity.getInfo().getVtype());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            if (!TextUtils.isEmpty(userInfoentity.getInfo().getDueTime())) {
                SharedUtil.putString("membershipduetime", userInfoentity.getInfo().getDueTime());
                try {
                    Date date = sdf.parse(userInfoentity.getInfo().getDueTime());
                    // A due time one hour ahead gives a positive difference, so the user is a
                    // member. An empty or unparseable due time leaves "ismember" as it was.
                    SharedUtil.putBoolean("ismember", date.getTime() - new Date().getTime() > 0);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(userInfoentity.getInfo().getRegTime())) {
                SharedUtil.putString("registertime", userInfoentity.getInfo().getRegTime());
                try {
                    Date date = sdf.parse(userInfoentity.getInfo().getRegTime());
                    // The discount lasts 24 hours from registration.
                    SharedUtil.putBoolean("Discount", date.getTime() + 86400000 - new Date().getTime() > 0);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            // Runs after "userIDS" may have been stored above, so the first successful load
            // connects the socket.
            connectSocket();
        } else if (userInfoentity.getCode() == -2) {
            SharedUtil.putString("userID", null);
            SharedUtil.putString("headimgurl", null);
            SharedUtil.putString("username", null);
            SharedUtil.putString("phonenumber", null);
            disconnectSocket();
            Context context = MyApplication.getContext();
            Intent intent = new Intent(context, OneKeyLoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** The completion callback of getUserInfo; LoginActivity.isshowadgetab takes it too. */
    public interface OnClickListeners extends LoginActivity.OnClickListeners {
    }
}
