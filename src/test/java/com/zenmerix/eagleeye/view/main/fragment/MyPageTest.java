/*
 * Drives the my tab, the settings and permission screens and the SOS contact screen of the running
 * app under Robolectric, against the test backend reached through server. Each test first
 * registers PHONE with login(), which sends the app's own requests and then loads the display
 * flags. myTab() opens the main screen on its my tab, entry() finds a menu row by its visible
 * title, and tap() clicks that row and returns the screen it opened through follow(). Results are
 * read back as view texts, started intents, toasts, SharedUtil values and what server recorded.
 * SharedUtil values outlive a launched screen, so a flag set mid-test only shows in a freshly
 * launched MainActivity.
 */
package com.zenmerix.eagleeye.view.main.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zenmerix.eagleeye.AppTestBase;
import com.zenmerix.eagleeye.R;
import com.zenmerix.eagleeye.utils.Getmtdate;
import com.zenmerix.eagleeye.utils.SharedUtil;
import com.zenmerix.eagleeye.view.main.activity.MainActivity;
import com.zenmerix.eagleeye.view.main.activity.WebViewActivity;
import com.zenmerix.eagleeye.view.sonview.home.AddContactActivity;
import com.zenmerix.eagleeye.view.sonview.my.ContactmeActivity;
import com.zenmerix.eagleeye.view.sonview.my.FeedbackActivity;
import com.zenmerix.eagleeye.view.sonview.my.OptimizationActivity;
import com.zenmerix.eagleeye.view.sonview.my.PermissionActivity;
import com.zenmerix.eagleeye.view.sonview.my.SetcentreActivity;
import com.zenmerix.eagleeye.view.sonview.my.SettimeActivity;
import com.zenmerix.eagleeye.view.sonview.my.login.LoginActivity;
import com.zenmerix.eagleeye.view.sonview.my.refund.RefundexplainActivity;
import com.zenmerix.eagleeye.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings rows, the my-page menu with WeChat avatar binding, and the SOS contacts. */
public class MyPageTest extends AppTestBase {
    /**
     * The test account's number: registration, server.lastCode and server.lastFeedback all look it
     * up by this value, and its last four digits reappear in the WeChat nickname check.
     */
    private static final String PHONE = "13912345678";

    /** Registers through the backend with the app's own requests, then loads the flags as login does. */
    private void login() {
        // The code must be requested first, because the next call passes server.lastCode(PHONE),
        // which reads the code this request made the backend issue.
        request("/Publicapi/User/sendCode", new JSONObject().fluentPut("phone", PHONE));
        JSONObject reply = request("/Publicapi/User/codeRegister",
                new JSONObject().fluentPut("phone", PHONE).fluentPut("codeNum", server.lastCode(PHONE)));
        // If the reply has no info object, fastjson's getJSONObject returns null and this call
        // throws, so a failed registration stops the test here instead of later.
        SharedUtil.putString("userID", reply.getJSONObject("info").getString("userToken"));
        // The flag loader answers through a callback, so the lambda flips this holder and the test
        // thread waits on it before any screen is launched.
        AtomicReference<Boolean> done = new AtomicReference<>(false);
        LoginActivity.isshowadgetab(app(), () -> done.set(true));
        waitFor(done::get);
    }

    /**
     * Turns the callback-style Getmtdate.getmktdate into a blocking call that returns the parsed
     * reply body.
     */
    private static JSONObject request(String path, JSONObject body) {
        AtomicReference<String> reply = new AtomicReference<>();
        Getmtdate.getmktdate(path, body.toString(), new Getmtdate.OndateListener() {
            public void onCompleted() { }
            // An error stores "{}" so the wait below ends; the caller gets an empty object, and in
            // login() the missing info then fails at the token lookup.
            public void onError(Throwable e) { reply.set("{}"); }
            public void onNext(String s) { reply.set(s); }
        });
        // null is the not-yet-answered marker, and both onNext and onError replace it, so the loop
        // ends on either outcome.
        waitFor(() -> reply.get() != null);
        return JSONObject.parseObject(reply.get());
    }

    /** The main screen on its my tab, once the user info has arrived. */
    private MainActivity myTab() {
        MainActivity main = launch(MainActivity.class, new Intent());
        // bottom_navigation_bar_3 is clicked to switch the main screen to the my tab before any
        // menu row is looked up.
        main.findViewById(R.id.bottom_navigation_bar_3).performClick();
        // Both checks are needed: findViewById is null until the tab's layout is inflated, and
        // isShown stays false while the view or an ancestor is hidden.
        waitFor(() -> main.findViewById(R.id.myphonely) != null && main.findViewById(R.id.myphonely).isShown());
        return main;
    }

    /**
     * Scans only the RecyclerView's current child views, not its adapter, so a row that is hidden
     * or not bound yet gives null. tap() clicks the result directly and would throw on that null.
     */
    private static View entry(Activity main, String name) {
        RecyclerView menu = main.findViewById(R.id.rely);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View item = menu.getChildAt(i);
            if (name.equals(text(item, R.id.item_my_name))) return item;
        }
        return null;
    }

    /**
     * The menu stays on main, so one main screen can open several entries in turn, each returning
     * its own new screen.
     */
    private Activity tap(Activity main, String name) {
        entry(main, name).performClick();
        return follow(main);
    }

    @Test
    public void menuOpensHelpFaqOptimisationAndContact() {
        login();
        MainActivity main = myTab();
        assertEquals("h1.0.0", text(main.findViewById(R.id.srl), R.id.versionnametext));

        Activity help = tap(main, "帮助教程");
        assertTrue(help instanceof WebViewActivity);
        assertEquals("帮助教程", text(help.getWindow().getDecorView(), R.id.webview_title));
        // Robolectric's WebView shadow records the URL passed to loadUrl, so the page address is
        // checked without loading anything.
        assertEquals("http://127.0.0.1:18080/help.html", shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl());
        Activity faq = tap(main, "常见问题");
        assertEquals("http://127.0.0.1:18080/faq.html", shadowOf((WebView) faq.findViewById(R.id.webview)).getLastLoadedUrl());

        Activity optimisation = tap(main, "位置优化");
        assertTrue(optimisation instanceof OptimizationActivity);
        optimisation.findViewById(R.id.battery).performClick();
        // getNextStartedActivity hands back and removes the oldest queued intent, and the battery
        // row's intent is the first this screen started.
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, shadowOf(optimisation).getNextStartedActivity().getAction());

        Activity contact = tap(main, "联系我们");
        assertTrue(contact instanceof ContactmeActivity);
        assertEquals("客服热线：400-800-0000（每天 9:00-21:00）", text(contact.getWindow().getDecorView(), R.id.contact1));
        assertEquals("服务时间：周一至周日 9:00-21:00", text(contact.getWindow().getDecorView(), R.id.contact3));

        // flags 301-306 hide their entries
        SharedUtil.putBoolean("301", true);
        SharedUtil.putBoolean("305", true);
        // A fresh launch rebuilds the menu with the two flags set. In it the help and feedback
        // rows are missing and five rows remain.
        MainActivity next = myTab();
        assertNull(entry(next, "帮助教程"));
        assertNull(entry(next, "意见反馈"));
        assertEquals(5, ((RecyclerView) next.findViewById(R.id.rely)).getAdapter().getItemCount());
    }

    @Test
    public void feedbackIsSentAndStored() {
        login();
        Activity feedback = tap(myTab(), "意见反馈");
        assertTrue(feedback instanceof FeedbackActivity);
        ((EditText) feedback.findViewById(R.id.feedback)).setText("轨迹页希望能按周查看");
        // The success toast, the screen finishing and the text stored by server together show both
        // the request and the local handling completed.
        feedback.findViewById(R.id.submit).performClick();
        waitForToast("提交成功");
        assertTrue(feedback.isFinishing());
        assertEquals("轨迹页希望能按周查看", server.lastFeedback(PHONE));
    }

    @Test
    public void refundOpensForMembersButNotForTestAccounts() {
        // The account is made a member and a test account on the backend before login, so the
        // first user-info fetch already reports both.
        server.setMember(PHONE, 30);
        server.setTesting(PHONE, true);
        login();
        MainActivity main = myTab();
        // The test flag is written to SharedUtil once the user info arrives, and the refund row is
        // only clicked after that.
        waitFor(() -> SharedUtil.getBoolean("test"));
        entry(main, "我想退款").performClick();
        // Although the backend marks the account a member, with the test flag set the refund row
        // shows the not-a-member dialog instead of opening a screen.
        assertEquals("您当前还不是会员，暂无可申请退款的订单。", text(latestDialog().getWindow().getDecorView(), R.id.showdiog_content));
        latestDialog().findViewById(R.id.showdiog_confirm).performClick();

        server.setTesting(PHONE, false);
        // Calling getUserInfo on the live fragment refetches the user without relaunching, and the
        // wait below ends once the cleared test flag is stored.
        MyFragment my = (MyFragment) main.getSupportFragmentManager().findFragmentByTag("MyFragment");
        my.getUserInfo();
        waitFor(() -> !SharedUtil.getBoolean("test"));
        assertTrue(tap(main, "我想退款") instanceof RefundexplainActivity);
    }

    @Test
    public void avatarBindingAsksWeChatAndTheCallbackBindsTheAccount() {
        login();
        MainActivity main = myTab();
        // The placeholder name is awaited before tapping, so the avatar click happens with the
        // user info loaded and no WeChat account bound yet.
        waitFor(() -> "点击获取微信头像".equals(text(main.findViewById(R.id.srl), R.id.mynametext)));
        main.findViewById(R.id.userheard).performClick();
        // Robolectric has no WeChat installed, so the app reports that and the sign-in answer is
        // then delivered by hand below.
        waitForToast("用户未安装微信");

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code-1";
        resp.state = "diandi_wx_login";
        wechatAnswers(resp, WXEntryActivity.class);
        // The bound nickname ends in 5678, the last four digits of PHONE, which ties the shown
        // name to this account.
        waitFor(() -> "昵称：微信用户5678".equals(text(main.findViewById(R.id.srl), R.id.mynametext)));
    }

    @Test
    public void settingsRowsOpenPoliciesFrequenciesAndPermissions() {
        login();
        MainActivity main = myTab();
        main.findViewById(R.id.rl7).performClick();
        Activity settings = follow(main);
        assertTrue(settings instanceof SetcentreActivity);
        // rows and urls are parallel arrays: index 0 pairs rl1 with userPolicy, 1 pairs rl2 with
        // privacyPolicy, 2 pairs rl5 with vipPolicy.
        int[] rows = {R.id.rl1, R.id.rl2, R.id.rl5};
        String[] urls = {app().getString(R.string.userPolicy), app().getString(R.string.privacyPolicy), app().getString(R.string.vipPolicy)};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            Activity page = follow(settings);
            assertEquals(urls[i], shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        }
        // rl4 shows the up-to-date toast.
        settings.findViewById(R.id.rl4).performClick();
        assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
        assertEquals("h1.0.0", text(settings.getWindow().getDecorView(), R.id.versionnametext));
        // Both rows are clicked before either intent is checked, because each
        // getNextStartedActivity call removes the intent it returns.
        settings.findViewById(R.id.rl8).performClick();
        Intent collect = shadowOf(settings).getNextStartedActivity();
        settings.findViewById(R.id.rl9).performClick();
        Intent upload = shadowOf(settings).getNextStartedActivity();
        assertEquals(SettimeActivity.class.getName(), upload.getComponent().getClassName());
        // getIntExtra's default is 0, so a missing type extra fails these checks instead of
        // passing.
        assertEquals(1, collect.getIntExtra("type", 0));
        assertEquals(2, upload.getIntExtra("type", 0));

        settings.findViewById(R.id.rl6).performClick();
        PermissionActivity permissions = (PermissionActivity) follow(settings);
        View root = permissions.getWindow().getDecorView();
        assertEquals("未开启", text(root, R.id.locationstate));
        permissions.findViewById(R.id.locationly).performClick();
        String[] asked = shadowOf(permissions).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked[0]);
        // The grant goes to the application shadow first, so the permission checks made while
        // handling the result below see the permissions as held.
        shadowOf(app()).grantPermissions(asked);
        // The callback is invoked by hand with request code 1 and two granted results, as
        // Robolectric does not answer a permission dialog itself.
        permissions.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("已开启", text(root, R.id.locationstate));
        // Storage was never granted, so its row still reads not enabled while location flips.
        assertEquals("未开启", text(root, R.id.storagestate));
        // With location already granted, the same row opens the system app-details page for this
        // package instead of asking again.
        permissions.findViewById(R.id.locationly).performClick();
        Intent appSettings = shadowOf(permissions).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, appSettings.getAction());
        assertEquals("package:com.zenmerix.eagleeye", appSettings.getDataString());
    }

    @Test
    public void sosContactsAreAddedListedAndRemoved() {
        login();
        MainActivity main = launch(MainActivity.class, new Intent());
        // The SOS button sits on the main screen's default tab, so this test waits for it without
        // switching to the my tab.
        waitFor(() -> main.findViewById(R.id.sos) != null);
        main.findViewById(R.id.sos).performClick();
        Activity sos = follow(main);
        assertTrue(sos instanceof AddContactActivity);
        ((EditText) sos.findViewById(R.id.name)).setText("妈妈");
        ((EditText) sos.findViewById(R.id.phone)).setText("13700001111");
        sos.findViewById(R.id.add).performClick();
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        // A second, separate launch lists the contact, so the added entry is stored outside the
        // first screen.
        Activity again = launch(AddContactActivity.class, new Intent());
        LinearLayout list = again.findViewById(R.id.contactlist);
        assertEquals(1, list.getChildCount());
        assertEquals("妈妈", text(list.getChildAt(0), R.id.contactname));
        assertEquals("13700001111", text(list.getChildAt(0), R.id.contactphone));
        // Deleting the only row empties the list and shows the nocontact view.
        list.getChildAt(0).findViewById(R.id.delete).performClick();
        assertEquals(0, list.getChildCount());
        assertTrue(again.findViewById(R.id.nocontact).isShown());
    }

    @Test
    public void emptyFeedbackOfflineFeedbackAndWrongSosNumberAreRefused() {
        login();
        MainActivity main = myTab();
        Activity feedback = tap(main, "意见反馈");
        // With no text entered, submit only shows a toast: the screen stays open and server has no
        // feedback stored for PHONE.
        feedback.findViewById(R.id.submit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        assertNull(server.lastFeedback(PHONE));

        ConnectivityManager connectivity = app().getSystemService(ConnectivityManager.class);
        // A null active network makes the feedback row refuse to open, checked by its toast and by
        // no intent being queued on main.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        entry(main, "意见反馈").performClick();
        assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        Activity sos = launch(AddContactActivity.class, new Intent());
        ((EditText) sos.findViewById(R.id.name)).setText("爸爸");
        ((EditText) sos.findViewById(R.id.phone)).setText("1270000111");
        sos.findViewById(R.id.add).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((LinearLayout) sos.findViewById(R.id.contactlist)).getChildCount());
        assertNull(SharedUtil.getString("sosContacts"));
    }
}
