/*
 * Robolectric tests drive the app's location features from sign-in to what the map shows. Each
 * test logs in through `call`, which sends JSON through Getmtdate and waits for the reply. It
 * seeds server positions with HomeFragment.putLocation, starts WelcomeActivity and MainActivity,
 * and feeds fixes through the shadow LocationManager. Results are read from SharedUtil keys, from
 * the row count of the "location" table in location.db, and from the server records that
 * `positions` returns. Time is moved by idling the paused main looper, so scheduled collect and
 * upload work runs without real waiting.
 */
package com.zenmerix.eagleeye.view.main.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.ycuwq.datepicker.date.DatePicker;
import com.ycuwq.datepicker.time.HourAndMinutePicker;
import com.zenmerix.eagleeye.AppTestBase;
import com.zenmerix.eagleeye.R;
import com.zenmerix.eagleeye.entity.FirstEvent;
import com.zenmerix.eagleeye.entity.FirstsEvent;
import com.zenmerix.eagleeye.utils.Getmtdate;
import com.zenmerix.eagleeye.utils.SharedUtil;
import com.zenmerix.eagleeye.view.main.activity.MainActivity;
import com.zenmerix.eagleeye.view.main.activity.WelcomeActivity;
import com.zenmerix.eagleeye.view.sonview.home.LocationActivity;
import com.zenmerix.eagleeye.view.sonview.my.MembersActivity;
import com.zenmerix.eagleeye.view.sonview.my.SetcentreActivity;
import com.zenmerix.eagleeye.view.sonview.my.SettimeActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Location sharing, the permission events, my track, a friend's location and track, the frequencies. */
public class LocationTest extends AppTestBase {
    /**
     * Phone numbers for the two accounts, used by login, server.setMember and uid; befriend always
     * invites FRIEND.
     */
    private static final String ME = "13800000001", FRIEND = "13800000002";
    /**
     * Order matters, since assertArrayEquals compares the requested array element by element;
     * tests grant both to the application shadow before the main screen starts.
     */
    private static final String[] PERMS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * One fix is kept as one local row while the server has none. With an invalid token, the
     * five-minute upload fails and the row stays. With the token restored, the next tick sends the
     * row and empties the table.
     */
    @Test
    public void sharingKeepsFixesAndSendsThemEveryUploadTime() {
        String token = login(ME);
        ShadowLocationManager gps = locationOn(true);
        shadowOf(app()).grantPermissions(PERMS);
        MainActivity main = main();
        gps.simulateLocation(fix(30.2741, 120.1551));
        waitFor(() -> SharedUtil.getString("address") != null);
        // The null check must pass first, or equals would be called on a null address.
        waitFor(() -> SharedUtil.getString("address").equals(text(root(main), R.id.location)));
        assertEquals(1, keptFixes());
        assertEquals(0, positions(token).size());

        SharedUtil.putString("userID", "expired-session"); // the server refuses the upload: the fix stays kept
        // Advances the looper clock by five minutes, running any task due in that span, such as an
        // upload scheduled on the five-minute uploadtime.
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        // The looper idle only fires the upload; this two-second wall-clock wait lets the refused
        // request answer, so the next assertion checks the row after the failure rather than
        // before the request ends.
        long answered = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > answered);
        assertEquals(1, keptFixes());

        SharedUtil.putString("userID", token);
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        waitFor(() -> keptFixes() == 0);
        JSONObject sent = positions(token).getJSONObject(0);
        assertEquals("30.2741", sent.getString("latitude"));
        assertEquals(SharedUtil.getString("address"), sent.getString("placeName"));
        assertEquals("gps", sent.getString("positionway"));
    }

    /**
     * The fix is stored, then sign-out is confirmed in the settings dialog. The main screen is
     * resumed before counting rows, so the check runs after it is back in the foreground.
     */
    @Test
    public void signingOutDropsTheUnsentFixes() {
        login(ME);
        ShadowLocationManager gps = locationOn(true);
        shadowOf(app()).grantPermissions(PERMS);
        MainActivity main = main();
        gps.simulateLocation(fix(30.2741, 120.1551));
        waitFor(() -> keptFixes() == 1);
        SetcentreActivity settings = launch(SetcentreActivity.class, new Intent());
        settings.findViewById(R.id.signout).performClick();
        latestDialog().findViewById(R.id.confirm).performClick();
        resume(main);
        assertEquals("the next account must not send them as its own", 0, keptFixes());
    }

    /**
     * With location services off, a sticky FirstsEvent sends the user to the system location
     * settings with a toast. After services are turned on, a pause and resume cycle makes the
     * screen ask for PERMS. Once they are granted, a fix stores an address, and a plain FirstEvent
     * with the same text then starts nothing.
     */
    @Test
    public void permissionsEventOpensTheSettingsThenAsksForThePermission() {
        login(ME);
        ShadowLocationManager gps = locationOn(false);
        // Sticky, so the event stays available to subscribers that register later, such as the
        // MainActivity built below.
        EventBus.getDefault().postSticky(new FirstsEvent("permissions"));
        welcome();
        // Built through a controller rather than launch, so the test can drive pause and resume
        // and destroy it in finally even when an assertion fails.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        try {
            assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
            assertEquals("请打开手机的位置信息服务", ShadowToast.getTextOfLatestToast());
            locationOn(true);
            controller.pause().resume();
            ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
            assertArrayEquals(PERMS, asked.requestedPermissions);

            shadowOf(app()).grantPermissions(PERMS);
            // Both results are 0, which is PackageManager.PERMISSION_GRANTED; the shadow grant
            // above makes later permission checks agree with this result.
            main.onRequestPermissionsResult(asked.requestCode, PERMS, new int[]{0, 0});
            // Runs whatever the result handler posted before the fix arrives.
            ShadowLooper.idleMainLooper();
            gps.simulateLocation(fix(30.2741, 120.1551));
            waitFor(() -> SharedUtil.getString("address") != null);
            // the tabs' event, with everything in place, only keeps the sharing going
            shadowOf(main).clearNextStartedActivities();
            EventBus.getDefault().post(new FirstEvent("permissions"));
            assertEquals(null, shadowOf(main).getNextStartedActivity());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /**
     * The tab is rebuilt, then queried over yesterday from 00:00 to 23:59. That range holds both
     * points seeded by trackTab, and the one marker is the 10:00 point at latitude 30.3.
     */
    @Test
    public void myTrackDrawsTheLastPointOfAPastDay() {
        LocationFragment tab = trackTab();
        // the tab's view made again for the same fragment
        tab.getParentFragmentManager().beginTransaction().detach(tab).commitNow();
        tab.getParentFragmentManager().beginTransaction().attach(tab).commitNow();
        AMap map = map(tab.getView());
        click(tab.getView(), R.id.looklocation);
        // With the default range, before any pick, the query leaves the map without markers.
        assertTrue("an end in the future shows the live layer only", map.getMarkers().isEmpty());

        pick(tab.getView(), R.id.starttimely, -1, 0, 0);
        pick(tab.getView(), R.id.endtimely, -1, 23, 59);
        // time(-1, 0) is "yyyy-MM-dd 00:00:00" for yesterday; its first 10 characters are the
        // date, which is all the start row shows.
        assertEquals(time(-1, 0).substring(0, 10), text(tab.getView(), R.id.starttime));
        click(tab.getView(), R.id.looklocation);
        waitFor(() -> map.getMarkers().size() == 1);
        assertEquals(30.3, map.getMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals(1, map.getCircles().size());
        assertEquals(120.2, map.getCameraTarget().longitude, 1e-9);
    }

    @Test
    public void friendsLocationAndTrackMineAndTheDemoRow() {
        server.setMember(ME, 30);
        server.setMember(FRIEND, 30);
        String friend = login(FRIEND);
        // FRIEND's points are at 00:00 two days ago and 60 minutes before now, so the second one
        // is the newest.
        HomeFragment.putLocation("120.1", "30.1", "西湖", time(-2, 0), "gps");
        HomeFragment.putLocation("120.2", "30.2", "钱塘江", time(0, -60), "network");
        waitFor(() -> positions(friend).size() == 2);
        String me = login(ME);
        HomeFragment.putLocation("121.0", "31.0", "外滩", time(0, -30), "gps");
        locationOn(true);
        MainActivity main = main();
        RecyclerView list = main.findViewById(R.id.recycler);
        // Waits for the member flag and a first row that has a location button, before the two
        // accounts are friends.
        waitFor(() -> SharedUtil.getBoolean("ismember") && list.getChildCount() > 0
                && list.getChildAt(0).findViewById(R.id.item_home_location) != null);
        list.getChildAt(0).findViewById(R.id.item_home_location).performClick();
        LocationActivity demo = (LocationActivity) follow(main);
        assertEquals(1, map(root(demo)).getMarkers().size());
        // The first row before befriending opens a screen with one marker and this fixed address.
        assertEquals("浙江省杭州市拱墅区环城西路2号杭州望湖宾馆", text(root(demo), R.id.address));

        // Friendship is made before the HomeFragment event so the refreshed list's first row is
        // FRIEND, whose phone ends in 0002.
        befriend(me, friend);
        EventBus.getDefault().post(new FirstEvent("HomeFragment"));
        waitFor(() -> list.getChildCount() > 0 && text(list.getChildAt(0), R.id.item_home_phone).contains("0002"));
        list.getChildAt(0).findViewById(R.id.item_home_location).performClick();
        LocationActivity where = (LocationActivity) follow(main);
        // The friend's location screen shows the newest point: the one from 60 minutes ago wins
        // over the one from two days ago, and the camera sits at its latitude 30.2.
        waitFor(() -> "钱塘江".equals(text(root(where), R.id.address)));
        assertEquals(30.2, map(root(where)).getCameraTarget().latitude, 1e-9);
        list.getChildAt(0).findViewById(R.id.item_home_track).performClick();
        LocationActivity track = (LocationActivity) follow(main);
        AMap trackMap = map(root(track));
        waitFor(() -> trackMap.getMarkers().size() == 1);
        assertEquals("历史轨迹", text(root(track), R.id.title));

        // The my-map button, the second navigation tab, then that tab's track button; the two
        // follow calls below pick up the two activities started.
        for (int button : new int[]{R.id.mymap, R.id.bottom_navigation_bar_2, R.id.guiji}) {
            click(root(main), button);
        }
        // the 我的 map button (my location), then the location tab's track button (my track)
        for (Activity mine : new Activity[]{follow(main), follow(main)}) {
            // Both screens show ME's own point, stored 30 minutes before now.
            waitFor(() -> "外滩".equals(text(root(mine), R.id.address)));
        }
    }

    /**
     * As a member, rl2 in the collect chooser stores collecttime 3 and rl6 in the upload chooser
     * stores uploadtime 0. A fix is then sent at once with no row kept, and the next GPS request
     * comes only once 3 minutes have passed.
     */
    @Test
    public void frequenciesChosenByAMemberDriveTheSharing() {
        server.setMember(ME, 30);
        String token = login(ME);
        userInfo();
        welcome();
        SetcentreActivity settings = launch(SetcentreActivity.class, null);
        click(root(settings), R.id.rl8);
        Activity collect = follow(settings);
        click(root(collect), R.id.rl2);
        assertEquals(3, SharedUtil.getInt("collecttime"));
        click(root(settings), R.id.rl9);
        Activity upload = follow(settings);
        click(root(upload), R.id.rl6);
        assertEquals(0, SharedUtil.getInt("uploadtime"));

        ShadowLocationManager gps = locationOn(true);
        shadowOf(app()).grantPermissions(PERMS);
        launch(MainActivity.class, null);
        gps.simulateLocation(fix(30.1, 120.1));
        waitFor(() -> positions(token).size() == 1);
        assertEquals(0, keptFixes());
        // One idled minute leaves the GPS request list empty; two more make 3 in total, and a
        // request appears.
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
        assertTrue("no fix asked before 3 minutes", gps.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
        assertFalse(gps.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        gps.simulateLocation(fix(30.2, 120.2));
        waitFor(() -> positions(token).size() == 2);
    }

    @Test
    public void trackRulesAndErrors() {
        LocationFragment tab = trackTab();
        View v = tab.getView();
        pick(v, R.id.starttimely, 1, 0, 0);
        assertEquals("开始时间必须小于结束时间", ShadowToast.getTextOfLatestToast());
        pick(v, R.id.endtimely, -1, 23, 59);
        assertEquals("结束时间必须大于开始时间", ShadowToast.getTextOfLatestToast());
        pick(v, R.id.starttimely, -1, 0, 0);
        click(v, R.id.looklocation);
        assertEquals(" 每次查询不能超过24小时，请修改筛选时间", ShadowToast.getTextOfLatestToast());
        // Clears toasts, so the same text checked next must come from the new pick and not from
        // the previous one.
        ShadowToast.reset();
        pick(v, R.id.endtimely, 0, 8, 0);
        assertEquals(" 每次查询不能超过24小时，请修改筛选时间", ShadowToast.getTextOfLatestToast());
        pick(v, R.id.starttimely, -3, 0, 0);
        pick(v, R.id.endtimely, -3, 23, 59);
        click(v, R.id.looklocation);
        waitForToast("暂无该时间段定位信息");
        assertTrue(map(v).getMarkers().isEmpty());
    }

    @Test
    public void nonMembersAndStrangersAreTurnedAway() {
        String stranger = login(FRIEND);
        // Gives the stranger a server position, so the later refusal has data to withhold.
        HomeFragment.putLocation("120.1", "30.1", "西湖", time(0, -5), "gps");
        waitFor(() -> positions(stranger).size() == 1);
        login(ME);
        userInfo();
        welcome();
        SharedUtil.putInt("collecttime", 5);
        // collecttime was preset to 5; opening the chooser with type 1 as a non-member resets it
        // to 0, and rl5 keeps 0 while opening MembersActivity with a toast.
        Activity settime = launch(SettimeActivity.class, new Intent(app(), SettimeActivity.class).putExtra("type", 1));
        assertEquals(0, SharedUtil.getInt("collecttime"));
        click(root(settime), R.id.rl5);
        assertEquals(0, SharedUtil.getInt("collecttime"));
        assertEquals(MembersActivity.class.getName(), shadowOf(settime).getNextStartedActivity().getComponent().getClassName());
        assertEquals("您还未开通会员，请先开通会员", ShadowToast.getTextOfLatestToast());

        locationOn(true);
        MainActivity main = launch(MainActivity.class, null);
        click(root(main), R.id.bottom_navigation_bar_2);
        // As a non-member, the start-time row on the location tab toasts and opens MembersActivity
        // instead of a picker.
        click(root(main), R.id.starttimely);
        assertEquals("开通vip会员可查看轨迹", ShadowToast.getTextOfLatestToast());
        assertEquals(MembersActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // A friendid that belongs to a non-friend ends in a refusal toast; type 2 with no data
        // ends in the no-location toast.
        launch(LocationActivity.class, new Intent(app(), LocationActivity.class).putExtra("friendid", uid(FRIEND)));
        waitForToast("对方不是您的好友，无法查看位置");
        launch(LocationActivity.class, new Intent(app(), LocationActivity.class).putExtra("type", 2));
        waitForToast("暂无定位信息");
    }

    // ---------------------------------------------------------------- helpers

    /** The start (privacy agreed, flags loaded, collecttime 1 and uploadtime 5), then the main screen. */
    private MainActivity main() {
        // welcome runs first, so MainActivity starts with the flags the start screen set.
        welcome();
        return launch(MainActivity.class, null);
    }

    private void welcome() {
        WelcomeActivity welcome = startWelcome();
        // Accepts the start dialog; the wait ends once WelcomeActivity starts its next activity.
        latestDialog().findViewById(R.id.agree).performClick();
        waitFor(() -> shadowOf(welcome).getNextStartedActivity() != null);
    }

    /** A paid user with a fix at 10:00 yesterday, on the location tab. */
    private LocationFragment trackTab() {
        // The points are at 9 * 60 and 10 * 60 minutes after yesterday's midnight, 09:00 and
        // 10:00. The second tab's fragment is then found by the tag "LocationFragment".
        server.setMember(ME, 30);
        String token = login(ME);
        HomeFragment.putLocation("120.1", "30.1", "西湖", time(-1, 9 * 60), "gps");
        HomeFragment.putLocation("120.2", "30.3", "钱塘江", time(-1, 10 * 60), "gps");
        waitFor(() -> positions(token).size() == 2);
        locationOn(true);
        MainActivity main = main();
        waitFor(() -> SharedUtil.getBoolean("ismember"));
        click(root(main), R.id.bottom_navigation_bar_2);
        return (LocationFragment) main.getSupportFragmentManager().findFragmentByTag("LocationFragment");
    }

    /** Opens a time picker, sets the day (offset from today), hour and minute, and confirms. */
    private static void pick(View tab, int row, int dayOffset, int hour, int minute) {
        click(tab, row);
        Dialog dialog = latestDialog();
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, dayOffset);
        ((DatePicker) dialog.findViewById(R.id.datePicker)).setDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
        ((HourAndMinutePicker) dialog.findViewById(R.id.hourAndMinutePicker)).setTime(hour, minute);
        dialog.findViewById(R.id.sure2).performClick();
        // Runs posted work after confirming, so the toast and the row text are in place before the
        // caller asserts.
        ShadowLooper.idleMainLooper();
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        // Idles after the click, so handlers posted by the click run before the next assertion.
        ShadowLooper.idleMainLooper();
    }

    private static View root(Activity activity) {
        // The window's decor view, so findViewById reaches every view in the activity's layout.
        return activity.getWindow().getDecorView();
    }

    private static AMap map(View root) {
        return ((MapView) root.findViewById(R.id.map)).getMap();
    }

    /** Midnight of the day at the offset plus the minutes; a negative minute count goes back from now. */
    private static String time(int dayOffset, int minutes) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, dayOffset);
        // The Calendar is lenient, so MINUTE 600 rolls over to 10:00:00; time(-1, 600) is
        // yesterday at 10:00:00. For time(0, -30) the result is now minus 30 minutes with seconds
        // kept, and milliseconds are dropped by the format.
        if (minutes >= 0) {
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, minutes);
            cal.set(Calendar.SECOND, 0);
        } else {
            cal.add(Calendar.MINUTE, minutes);
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(cal.getTime());
    }

    private static ShadowLocationManager locationOn(boolean on) {
        ShadowLocationManager gps = shadowOf(app().getSystemService(LocationManager.class));
        // Sets both the master location switch and the GPS and network providers, and returns the
        // shadow so the caller can simulate fixes on it.
        gps.setLocationEnabled(on);
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        gps.setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
        return gps;
    }

    private static Location fix(double latitude, double longitude) {
        // Every fix names the GPS provider and carries the current time.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** Rows of the SQLite table "location". */
    private static long keptFixes() {
        // Returns 0 before the file exists, so no empty database is created by opening it; the
        // read-only handle is closed after each count.
        if (!app().getDatabasePath("location.db").exists()) return 0;
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app().getDatabasePath("location.db").getPath(), null, SQLiteDatabase.OPEN_READONLY)) {
            return DatabaseUtils.queryNumEntries(db, "location");
        }
    }

    private static String call(String path, Object... keyValues) {
        JSONObject json = new JSONObject();
        // keyValues alternates key then value and must have an even length, or keyValues[i + 1]
        // throws.
        for (int i = 0; i < keyValues.length; i += 2) json.put((String) keyValues[i], keyValues[i + 1]);
        // A one-element array lets the anonymous listener set the reply from inside the callback.
        String[] reply = {null};
        Getmtdate.getmktdate(path, json.toString(), new Getmtdate.OndateListener() {
            @Override public void onCompleted() { }
            // An error becomes a JSON reply with code 0, so the wait below still ends.
            @Override public void onError(Throwable e) { reply[0] = "{\"code\":0,\"msg\":\"" + e + "\"}"; }
            @Override public void onNext(String s) { reply[0] = s; }
        });
        waitFor(() -> reply[0] != null);
        return reply[0];
    }

    /** Logs in through the sign-in service's token and stores it as the app does. */
    private String login(String phone) {
        // The sign-in token comes from the test server for the phone, and the session token is
        // read from info.userToken.
        String token = JSON.parseObject(call("/Publicapi/User/quickLogin", "access_token", server.oneKeyToken(phone))).getJSONObject("info").getString("userToken");
        SharedUtil.putString("userID", token);
        return token;
    }

    private static String uid(String phone) {
        return JSON.parseObject(call("/Publicapi/User/getUid", "phone", phone)).getString("uid");
    }

    private static void userInfo() {
        boolean[] done = {false};
        // The app's own user-info request is run and the test waits for onOk, which fills the
        // flags the later screens read.
        MainActivity.getUserInfo("tianyan", new MainActivity.OnClickListeners() {
            @Override public void onOk() { done[0] = true; }
        });
        waitFor(() -> done[0]);
    }

    private static void befriend(String token, String friendToken) {
        // The request always invites FRIEND's phone, so friendToken must belong to FRIEND for the
        // message lookup below to find it.
        call("/Newtool/Positioning/requestTwoFriend", "userToken", token, "beinvitedPhone", FRIEND);
        String id = JSON.parseObject(call("/Newtool/Positioning/getMessageNumContent", "userToken", friendToken))
                .getJSONObject("data").getJSONObject("messageInfo").getString("messageid");
        // The friend accepts the message by its id with state "1".
        call("/Newtool/Positioning/agreeApply", "userToken", friendToken, "messageid", id, "state", "1");
    }

    private static JSONArray positions(String token) {
        // The position records stored on the server for the token, read from the reply's "data"
        // array.
        return JSON.parseObject(call("/Newtool/Positioning/queryPositionRecord", "userToken", token)).getJSONArray("data");
    }
}
