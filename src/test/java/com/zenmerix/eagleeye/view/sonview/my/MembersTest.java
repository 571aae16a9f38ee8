/*
 * Drives the membership screen and the payment, trial and share flows of the running app under
 * Robolectric, against the test backend reached through server. The screen test only loads flags,
 * so it runs logged out; the other tests call login(), which registers PHONE, fetches the user
 * info and loads the flags, in that order. openMembers() returns once the four plans are bound,
 * payDialog() ticks both agreements and opens the pay dialog, and payment outcomes are checked
 * through server's order ids and the ismember value in SharedUtil. Dialogs are reached through
 * latestDialog(), and the main looper is advanced by idle() and idleFor().
 */
package com.zenmerix.eagleeye.view.sonview.my;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.zenmerix.eagleeye.AppTestBase;
import com.zenmerix.eagleeye.R;
import com.zenmerix.eagleeye.utils.Getmtdate;
import com.zenmerix.eagleeye.utils.ShareArticle;
import com.zenmerix.eagleeye.utils.SharedUtil;
import com.zenmerix.eagleeye.view.main.activity.MainActivity;
import com.zenmerix.eagleeye.view.main.activity.WebViewActivity;
import com.zenmerix.eagleeye.view.sonview.my.login.LoginActivity;
import com.zenmerix.eagleeye.weight.CountdownsView;
import com.zenmerix.eagleeye.wxapi.WXPayEntryActivity;

import com.bigkoo.convenientbanner.ConvenientBanner;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The membership screen and payment, trial, share. */
public class MembersTest extends AppTestBase {
    /**
     * The number registered by login(); server.lastCode, lastOrderId, setMember-style lookups and
     * markOrderPaid all use it.
     */
    private static final String PHONE = "13800138000";

    @Test
    public void membershipScreenShowsPlansBannerCountdownAndDialogs() {
        // Without login() the screen sees no user, which is the case the midnight countdown below
        // belongs to.
        loadFlags();
        MembersActivity members = openMembers();
        View root = members.getWindow().getDecorView();
        RecyclerView plans = members.findViewById(R.id.rl);
        String[] names = {"月度会员", "季度会员", "年度会员", "永久会员"};
        for (int i = 0; i < 4; i++) assertEquals(names[i], text(plans.getChildAt(i), R.id.item_member_name));
        // The first plan starts selected, so its price shows before any click.
        assertEquals("￥29.9", text(root, R.id.pricetext));
        // Clicking the third row, the yearly plan, changes the price to 118 and the discount to
        // 180.
        plans.getChildAt(2).performClick();
        assertEquals("￥118", text(root, R.id.pricetext));
        assertEquals("已 优 惠 :￥180", text(root, R.id.discountprice));
        // The selected state is only checked after idling the main looper, so work posted by the
        // click has run first.
        idle();
        assertTrue(plans.getChildAt(2).isSelected());
        assertFalse(plans.getChildAt(0).isSelected());
        // logged out: the offer runs to midnight
        assertEquals(View.VISIBLE, members.findViewById(R.id.datetimeidly).getVisibility());
        assertCountdown(members, MembersActivity.gettimelong());
        // flag 802: the carousel of three pictures replaces the single banner
        ConvenientBanner banner = members.findViewById(R.id.convenientBanner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(View.GONE, members.findViewById(R.id.vipimagebanner).getVisibility());
        assertTrue(banner.isTurning());
        // The ConvenientBanner's first child is cast to a ViewPager to read its page count, which
        // must be three.
        assertEquals(3, ((androidx.viewpager.widget.ViewPager) banner.getChildAt(0)).getAdapter().getCount());

        members.findViewById(R.id.vipPolicy).performClick();
        Intent policy = shadowOf(members).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), policy.getComponent().getClassName());
        assertEquals(members.getString(R.string.vipPolicy), policy.getStringExtra("url"));
        // Resuming reloads the plans behind a dialog; once it hides, the yearly price is still
        // shown, so the reload keeps the selection.
        resume(members); // back from the policy: the plans reload, the chosen plan's price stays
        Dialog reload = latestDialog();
        waitFor(() -> !reload.isShowing());
        assertEquals("￥118", text(root, R.id.pricetext));
        members.findViewById(R.id.userPolicy).performClick();
        assertEquals(members.getString(R.string.userPolicy), shadowOf(members).getNextStartedActivity().getStringExtra("url"));

        members.findViewById(R.id.picerbtton).performClick();
        Dialog price = latestDialog();
        assertTrue(price.isShowing());
        price.findViewById(R.id.close).performClick();
        assertFalse(price.isShowing());

        // The first back press shows the stay dialog instead of leaving; after closing it the
        // screen is still open, and a second back press finishes it.
        back(members);
        Dialog stay = latestDialog();
        assertTrue(stay.isShowing());
        assertNotNull(stay.findViewById(R.id.backbc));
        stay.findViewById(R.id.close).performClick();
        assertFalse(members.isFinishing());
        back(members);
        assertTrue(members.isFinishing());
    }

    @Test
    public void alipayAndWechatOrdersStayUnpaid() {
        login();
        MembersActivity members = openMembers();
        // the yearly plan costs 118 by Alipay and 128 by WeChat; the backend takes an order only at its channel's price
        ((RecyclerView) members.findViewById(R.id.rl)).getChildAt(2).performClick();
        // No channel is picked here, so the order goes through the dialog's default channel, the
        // Alipay one compared below.
        Dialog pay = payDialog(members);
        pay.findViewById(R.id.openMember).performClick();
        waitFor(() -> server.lastOrderId(PHONE) != null);
        String alipayOrder = server.lastOrderId(PHONE);
        idle();
        assertFalse(members.isFinishing());

        pay = payDialog(members);
        // Choosing WeChat creates a second order whose id differs from the Alipay one, even though
        // WeChat itself is missing.
        pay.findViewById(R.id.weixinpicly).performClick();
        pay.findViewById(R.id.openMember).performClick();
        waitForToast("您还未安装微信客户端");
        assertFalse(alipayOrder.equals(server.lastOrderId(PHONE)));
        // The user info is fetched again, and ismember stays false because neither order was paid.
        userInfo();
        assertFalse(SharedUtil.getBoolean("ismember"));
        assertFalse(members.isFinishing());
    }

    @Test
    public void paidOrderRefreshesTheUserAndClosesTheScreen() throws Exception {
        login();
        MembersActivity members = openMembers();
        payDialog(members).findViewById(R.id.openMember).performClick();
        waitFor(() -> server.lastOrderId(PHONE) != null);
        idle();
        // Placing the order alone does not make the account a member.
        assertFalse(SharedUtil.getBoolean("ismember"));
        // the payment was made elsewhere: the order is paid and Alipay reports 9000
        server.markOrderPaid(server.lastOrderId(PHONE));
        // The Alipay result is delivered through the screen's private handler, reached by
        // reflection, because no payment SDK answers in the test.
        Field field = MembersActivity.class.getDeclaredField("mHandler");
        field.setAccessible(true);
        Handler handler = (Handler) field.get(members);
        handler.sendMessage(Message.obtain(handler, 1 /* SDK_PAY_FLAG */, Collections.singletonMap("resultStatus", "9000")));
        // The screen finishes only after the refreshed user info, now from a paid order, is
        // stored, which also sets isaddlocation.
        waitFor(members::isFinishing);
        assertTrue(SharedUtil.getBoolean("ismember"));
        assertTrue(SharedUtil.getBoolean("isaddlocation"));
    }

    @Test
    public void wechatPayResultRefreshesTheUserFromTheServerAndClosesTheScreen() {
        login();
        MembersActivity members = openMembers();
        Dialog pay = payDialog(members);
        pay.findViewById(R.id.weixinpicly).performClick();
        pay.findViewById(R.id.openMember).performClick();
        waitForToast("您还未安装微信客户端");
        server.markOrderPaid(server.lastOrderId(PHONE)); // paid in WeChat
        // A cancelled result leaves the screen open even though the order is already paid on the
        // backend; only ERR_OK refreshes and closes it.
        wechatPays(BaseResp.ErrCode.ERR_USER_CANCEL);
        idle();
        assertFalse(members.isFinishing());
        wechatPays(BaseResp.ErrCode.ERR_OK);
        waitFor(members::isFinishing);
        assertTrue(SharedUtil.getBoolean("ismember"));
    }

    @Test
    public void trialIsRefusedWithTheServerMessage() {
        login();
        // This test passes a null Intent to launch, where others pass new Intent().
        MainActivity main = launch(MainActivity.class, null);
        main.findViewById(R.id.ontrial).performClick();
        latestDialog().findViewById(R.id.agree).performClick();
        // The toast carries the backend's refusal text, and the account stays a non-member.
        waitForToast("试用功能暂未开放，请开通会员后使用");
        assertFalse(SharedUtil.getBoolean("ismember"));
    }

    @Test
    public void shareGoesToWechatOrTheSystemChooser() {
        login();
        MainActivity main = launch(MainActivity.class, null);
        main.findViewById(R.id.bottom_navigation_bar_3).performClick();
        // Switches to the third tab and waits until the share label is visible before clicking
        // through it.
        waitFor(() -> findText(main.getWindow().getDecorView(), "分享好友") != null);
        clickText(main, "分享好友");
        Dialog share = latestDialog();
        // Choosing WeChat dismisses the share dialog at once, then the missing-client toast
        // follows.
        share.findViewById(R.id.wechatsly).performClick();
        assertFalse(share.isShowing());
        waitForToast("您还未安装微信客户端");

        while (shadowOf(main).getNextStartedActivity() != null) ;
        clickText(main, "分享好友");
        latestDialog().findViewById(R.id.wechatmomentsly).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The moments option falls back to the system chooser, whose wrapped send intent carries
        // the share text with the share page address.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("下载天眼速寻，和家人互相守护：http://127.0.0.1:18080/share.html?from=channel", send.getStringExtra(Intent.EXTRA_TEXT));

        ShareArticle article = new ShareArticle();
        article.showDialogs(main);
        Dialog shares = latestDialog();
        assertEquals(View.VISIBLE, shares.findViewById(R.id.toasttext).getVisibility());
        // The hint in the share dialog is visible at first and gone after five seconds of looper
        // time.
        idleFor(5000);
        assertEquals(View.GONE, shares.findViewById(R.id.toasttext).getVisibility());
        // Each reset clears the earlier toast with the same text, so each waitForToast below waits
        // for a new one.
        ShadowToast.reset();
        shares.findViewById(R.id.wechatsly).performClick();
        waitForToast("您还未安装微信客户端");
        ShadowToast.reset();
        article.shareweixin(main);
        waitForToast("您还未安装微信客户端");
        ShadowToast.reset();
        article.shareweixinlocation(main, main.getString(R.string.shareurl), "我的位置", "北京");
        waitForToast("您还未安装微信客户端");
    }

    @Test
    public void planAndPaymentRules() throws Exception {
        login();
        MembersActivity members = openMembers();
        View root = members.getWindow().getDecorView();
        RecyclerView plans = members.findViewById(R.id.rl);
        // one plan per goods name (its wx and zfb entries joined), ordered by weight, per-day price rounded down
        assertEquals(4, plans.getAdapter().getItemCount());
        // Per-day prices are rounded down, so a value of 0.996 would show as 0.99 rather than
        // 1.00.
        String[] perDay = {"仅0.99元/天", "仅0.75元/天", "仅0.32元/天", "仅0.00元/天"};
        for (int i = 0; i < 4; i++) assertEquals(perDay[i], text(plans.getChildAt(i), R.id.item_member_dateprice));
        assertEquals("已 优 惠 :￥28.1", text(root, R.id.discountprice));
        plans.getChildAt(1).performClick();
        assertEquals("已 优 惠 :￥60", text(root, R.id.discountprice));
        // a new account has the 24-hour offer from its registration
        long reg = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(SharedUtil.getString("registertime")).getTime();
        assertCountdown(members, reg + 86400000L);

        // agreement unticked: neither the screen nor the pay dialog goes on
        members.findViewById(R.id.openmember).performClick();
        assertEquals("请先勾选服务条例", ShadowToast.getTextOfLatestToast());
        ((CheckBox) members.findViewById(R.id.protocol)).setChecked(true);
        members.findViewById(R.id.openmember).performClick();
        Dialog pay = latestDialog();
        // The toast is reset so the check below sees only the dialog's own refusal.
        ShadowToast.reset();
        pay.findViewById(R.id.openMember).performClick();
        assertEquals("请先勾选服务条例", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isShowing());
        idle();
        // After idling, the refused dialog has still not created an order on the backend.
        assertNull(server.lastOrderId(PHONE));
        // the pay dialog offers the plan's own channels: quarterly WeChat only, yearly both, permanent Alipay only
        assertChannels(pay, false, true);
        assertEquals("￥68", text(pay.getWindow().getDecorView(), R.id.weixinpic));
        // i = 2 selects the yearly plan, which shows both channels, and i = 3 the permanent plan,
        // which shows Alipay only; i == 2 encodes that WeChat rule.
        for (int i = 2; i < 4; i++) {
            pay.dismiss();
            plans.getChildAt(i).performClick();
            idle();
            members.findViewById(R.id.openmember).performClick();
            pay = latestDialog();
            assertChannels(pay, true, i == 2);
        }
        // After the loop the dialog belongs to the permanent plan, whose Alipay price is 198.
        assertEquals("￥198", text(pay.getWindow().getDecorView(), R.id.zhifubaopic));

        // past the offer's day the countdown is hidden
        members.finish();
        // Setting Discount false ends the offer, so the new screen hides both countdown views.
        SharedUtil.putBoolean("Discount", false);
        MembersActivity later = openMembers();
        assertEquals(View.GONE, later.findViewById(R.id.datetimeidly).getVisibility());
        assertEquals(View.GONE, later.findViewById(R.id.datetimeid).getVisibility());
    }

    // ---------------------------------------------------------------- helpers

    private MembersActivity openMembers() {
        // Waits for four bound child rows, so callers can click plans.getChildAt(0..3) right away.
        MembersActivity members = launch(MembersActivity.class, new Intent(app(), MembersActivity.class));
        RecyclerView plans = members.findViewById(R.id.rl);
        waitFor(() -> plans.getChildCount() == 4);
        return members;
    }

    /** Ticks the screen's agreement, opens the pay dialog for the selected plan and ticks its agreement. */
    private static Dialog payDialog(MembersActivity members) {
        ((CheckBox) members.findViewById(R.id.protocol)).setChecked(true);
        // The screen's agreement is ticked first, because without it the dialog does not open; the
        // dialog's own checkbox is ticked separately.
        members.findViewById(R.id.openmember).performClick();
        Dialog pay = latestDialog();
        assertTrue(pay.isShowing());
        ((CheckBox) pay.findViewById(R.id.protocol)).setChecked(true);
        return pay;
    }

    /**
     * Builds a WeChat pay result with the given errCode and delivers it through
     * WXPayEntryActivity, as the WeChat SDK would.
     */
    private void wechatPays(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        wechatAnswers(resp, WXPayEntryActivity.class);
    }

    private static void assertChannels(Dialog pay, boolean alipay, boolean wechat) {
        // Each flag states whether a channel's row is VISIBLE; GONE and INVISIBLE both count as
        // not offered.
        assertEquals(alipay, pay.findViewById(R.id.zhifubaopicly).getVisibility() == View.VISIBLE);
        assertEquals(wechat, pay.findViewById(R.id.weixinpicly).getVisibility() == View.VISIBLE);
    }

    /**
     * The countdown text must be H:M:S. Example: 23:59:58 gives (23*3600 + 59*60 + 58) * 1000 =
     * 86,398,000 ms, compared with end minus now.
     */
    private static void assertCountdown(MembersActivity members, long end) {
        CountdownsView countdown = members.findViewById(R.id.datetimeid);
        assertEquals(View.VISIBLE, countdown.getVisibility());
        String[] hms = countdown.getText().toString().split(":");
        long shown = (Long.parseLong(hms[0]) * 3600 + Long.parseLong(hms[1]) * 60 + Long.parseLong(hms[2])) * 1000;
        long left = end - System.currentTimeMillis();
        // The 3-second tolerance covers time spent between rendering the text and this check.
        assertTrue(shown + " vs " + left, Math.abs(left - shown) < 3000);
    }

    private static void back(Activity activity) {
        // Only a key-down is dispatched, and the looper is then idled so the dialog or finish
        // posted by it has run.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /** Flags as the start loads them. */
    private static void loadFlags() {
        // A one-element array lets the lambda write the done flag it is then waited on.
        boolean[] done = {false};
        LoginActivity.isshowadgetab(app(), () -> done[0] = true);
        waitFor(() -> done[0]);
    }

    /** Signs up PHONE through the backend's SMS code and loads the user info, as the login screen does. */
    private void login() {
        // The body is built by string concatenation; PHONE has only digits, so no escaping is
        // needed.
        post("/Publicapi/User/sendCode", "{\"phone\":\"" + PHONE + "\"}");
        String reply = post("/Publicapi/User/codeRegister", "{\"phone\":\"" + PHONE + "\",\"codeNum\":\"" + server.lastCode(PHONE) + "\"}");
        SharedUtil.putString("userID", JSON.parseObject(reply).getJSONObject("info").getString("userToken"));
        // User info is loaded before the flags, the same order as the login screen.
        userInfo();
        loadFlags();
    }

    private static void userInfo() {
        boolean[] done = {false};
        // The joinType resource is passed as the first argument of the static user-info fetch,
        // which answers through a callback.
        MainActivity.getUserInfo(app().getString(R.string.joinType), () -> done[0] = true);
        waitFor(() -> done[0]);
    }

    private static String post(String path, String json) {
        String[] out = {null};
        Getmtdate.getmktdate(path, json, new Getmtdate.OndateListener() {
            public void onCompleted() {
            }

            public void onError(Throwable e) {
                // "" + e is never null, even for a null e, so an error still ends the wait;
                // callers then fail when parsing this text.
                out[0] = "" + e;
            }

            public void onNext(String s) {
                out[0] = s;
            }
        });
        waitFor(() -> out[0] != null);
        return out[0];
    }

    private static void idle() {
        idleFor(200);
    }

    private static void idleFor(long ms) {
        // Advances the Robolectric main looper's clock by ms, running every task due by then.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    private static void clickText(Activity activity, String text) {
        View view = findText(activity.getWindow().getDecorView(), text);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
    }

    /**
     * Searches depth-first and returns the first shown TextView whose text matches exactly; hidden
     * views are skipped, so a label on another tab is not found.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) return (TextView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }
}
