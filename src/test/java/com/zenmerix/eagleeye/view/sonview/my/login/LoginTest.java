/*
 * Drives the login and account screens end to end against the test server that AppTestBase
 * provides, and checks both the UI and what lands in SharedUtil. Some helpers walk the real
 * screens (startApp, tapSure), while others call the server directly through Getmtdate (post,
 * logIn), so a test can start already signed in by storing a token before the app launches.
 * Replies, toasts and fragments all arrive asynchronously, so every check that depends on them
 * polls with waitFor or waitForToast. After a login with PHONE, the account number 10001 appears
 * in userIDS and in the server's socket count.
 */
package com.zenmerix.eagleeye.view.sonview.my.login;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenmerix.eagleeye.AppTestBase;
import com.zenmerix.eagleeye.R;
import com.zenmerix.eagleeye.utils.Getmtdate;
import com.zenmerix.eagleeye.utils.SharedUtil;
import com.zenmerix.eagleeye.view.main.activity.MainActivity;
import com.zenmerix.eagleeye.view.main.activity.WelcomeActivity;
import com.zenmerix.eagleeye.view.sonview.my.SetcentreActivity;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Signing in by code or one-key, the user info, the account rows of the settings (sign out,
 * cancel) and LoginActivity.setversion/getversion.
 */
public class LoginTest extends AppTestBase {
    /**
     * The number every sign-in here uses; the cancel test expects it masked as 138****5678.
     */
    private static final String PHONE = "13812345678";

    /** From the launcher through the privacy dialog to the main screen. */
    private MainActivity startApp() {
        WelcomeActivity welcome = startWelcome();
        // The privacy dialog is the latest dialog on the welcome screen, and agreeing is what lets
        // the welcome screen move on.
        latestDialog().findViewById(R.id.agree).performClick();
        // follow needs a started intent, so this waits until the welcome screen has launched its
        // next screen before the cast to MainActivity.
        waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        return (MainActivity) follow(welcome);
    }

    /** Posts through the app's Getmtdate and returns the reply. */
    private static JSONObject post(String path, Object... kv) {
        JSONObject body = new JSONObject();
        // Arguments are key, value pairs in order: post(p, "phone", PHONE) sends {"phone":PHONE},
        // and an odd count reads past the end and throws.
        for (int i = 0; i < kv.length; i += 2) body.put((String) kv[i], kv[i + 1]);
        // The one-slot array is a holder the anonymous listener can write and the wait below can
        // read.
        String[] reply = new String[1];
        Getmtdate.getmktdate(path, body.toString(), new Getmtdate.OndateListener() {
            public void onCompleted() {
            }

            public void onError(Throwable e) {
                // An error becomes a code 0 reply, so the wait still ends and the caller sees a
                // failed code instead of hanging.
                reply[0] = "{\"code\":0,\"msg\":\"" + e + "\"}";
            }

            public void onNext(String s) {
                reply[0] = s;
            }
        });
        waitFor(() -> reply[0] != null);
        return JSON.parseObject(reply[0]);
    }

    /** Logs PHONE in with a server-issued token, as a finished login leaves it. */
    private String logIn() {
        // The code request must come first, because codeRegister is answered with the code the
        // server recorded for this phone, read back through lastCode.
        post("/Publicapi/User/sendCode", "phone", PHONE);
        String token = post("/Publicapi/User/codeRegister", "phone", PHONE, "codeNum", server.lastCode(PHONE))
                .getJSONObject("info").getString("userToken");
        // This method writes only these two keys, unlike the on-screen login, which also fills
        // userIDS.
        SharedUtil.putString("userID", token);
        SharedUtil.putString("phonenumber", PHONE);
        return token;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The text of a view, "" while it is not there (a tab's fragment is added on the next loop). */
    private static String shown(Activity a, int id) {
        // Checking for the view first keeps a poll from throwing while the fragment is not yet
        // added; text then reads the view from the decor view.
        return a.findViewById(id) == null ? "" : text(a.getWindow().getDecorView(), id);
    }

    /**
     * Time of the last tapSure in milliseconds; it starts at 0, so the first tap fires at once.
     */
    private long lastTap;

    /** Taps 登录 as a user would, a second after the last tap (a quicker second tap is ignored). */
    private void tapSure(Activity login) {
        // More than 1000 ms must pass since the previous tap: after a tap at t=5000, the next can
        // fire no earlier than t=5001.
        waitFor(() -> System.currentTimeMillis() - lastTap > 1000);
        lastTap = System.currentTimeMillis();
        login.findViewById(R.id.sure).performClick();
    }

    @Test
    public void smsLoginFromTheEmptyFormToTheLoggedInHomeTab() {
        MainActivity main = startApp();
        // Before sign-in, the home tab shows the not-logged-in line, and waiting for it also
        // proves the tab's fragment is there.
        waitFor(() -> shown(main, R.id.location).equals("你当前暂未登录"));
        // The message view opens OneKeyLoginActivity, which holds the code form, not
        // LoginActivity.
        main.findViewById(R.id.message).performClick();
        Activity login = follow(main);
        assertTrue(login instanceof OneKeyLoginActivity);
        type(login, R.id.phonenumber, PHONE);
        login.findViewById(R.id.getcode).performClick();
        waitFor(() -> server.lastCode(PHONE) != null);
        assertTrue(shown(login, R.id.getcode).endsWith("s"));
        type(login, R.id.code, server.lastCode(PHONE));
        // The agreement box must be ticked, or sure only toasts a reminder, as the form-check test
        // shows.
        login.findViewById(R.id.protocol).performClick();
        // This is the first tap on sure on this screen, so the one-second guard does not apply and
        // a plain click works.
        login.findViewById(R.id.sure).performClick();
        waitFor(login::isFinishing);
        assertTrue(SharedUtil.getString("userID") != null);
        // Unlike logIn, the on-screen login also stores the account number under userIDS and opens
        // one socket for it.
        assertEquals("10001", SharedUtil.getString("userIDS"));
        waitFor(() -> server.sockets("10001") == 1);
        // Resuming lets the home tab redraw its status line with the signed-in text.
        resume(main);
        waitFor(() -> shown(main, R.id.location).equals("正在连接GPS信号中"));
    }

    @Test
    public void oneKeyButtonSaysTheNetworkIsNotSupported() {
        OneKeyLoginActivity login = launch(OneKeyLoginActivity.class, new Intent());
        // The stub JVerificationInterface reports the network as unsupported and answers loginAuth
        // with that error, so the one-key button can only end in this toast.
        login.findViewById(R.id.loginnumber).performClick();
        waitForToast("当前网络环境不支持认证");
        assertFalse(login.isFinishing());
    }

    @Test
    public void userInfoIsShownOnTheMyTab() {
        // Signing in before startApp means the app starts with a token already stored, as it would
        // after a finished login.
        logIn();
        MainActivity main = startApp();
        // The third bottom tab is the My tab; its views exist only once its fragment is added,
        // hence the polling through shown.
        main.findViewById(R.id.bottom_navigation_bar_3).performClick();
        waitFor(() -> shown(main, R.id.mynumber).equals("账号：10001"));
        assertEquals(View.GONE, main.findViewById(R.id.nologin).getVisibility());
        assertEquals(PHONE, shown(main, R.id.myphone));
        assertEquals("点击获取微信头像", shown(main, R.id.mynametext));
        assertEquals("享受众多会员权益", shown(main, R.id.membertext));
        assertEquals("马上开通", shown(main, R.id.openmemberbtn));
        // These are the flags the user-info fetch stores: a new account gets the default avatar
        // path, no membership and memberstate 0.
        assertTrue(SharedUtil.getString("headimgurl").endsWith("/img/icon_groupsendheard.png"));
        assertFalse("a new account is no member", SharedUtil.getBoolean("ismember"));
        assertEquals(0, SharedUtil.getInt("memberstate"));
        assertTrue(SharedUtil.getBoolean("Discount"));
        assertEquals("http://127.0.0.1:18080/share.html?uid=10001", SharedUtil.getString("InvitationUrl"));
    }

    @Test
    public void signOutLeavesTheAccountAndClosesTheSocket() {
        logIn();
        MainActivity main = startApp();
        // Waiting for the socket first makes the later drop to 0 prove that signing out closed it.
        waitFor(() -> server.sockets("10001") == 1);
        main.findViewById(R.id.bottom_navigation_bar_3).performClick();
        // rl7 lives in the My tab's fragment, so the test waits for it to be added before
        // clicking.
        waitFor(() -> main.findViewById(R.id.rl7) != null);
        main.findViewById(R.id.rl7).performClick();
        Activity settings = follow(main);
        assertTrue(settings instanceof SetcentreActivity);
        settings.findViewById(R.id.signout).performClick();
        // Sign-out asks for confirmation in a dialog, and confirming finishes the settings screen
        // at once.
        latestDialog().findViewById(R.id.confirm).performClick();
        assertTrue(settings.isFinishing());
        assertNull(SharedUtil.getString("userID"));
        // The socket closes asynchronously, so this waits instead of asserting right away.
        waitFor(() -> server.sockets("10001") == 0);
        // Resuming makes the home screen show the not-logged-in view again.
        resume(main);
        assertEquals(View.VISIBLE, main.findViewById(R.id.nologin).getVisibility());
    }

    @Test
    public void cancellingRemovesTheAccount() {
        String token = logIn();
        SetcentreActivity settings = launch(SetcentreActivity.class, new Intent());
        // a session the server no longer knows: it refuses, and the account stays on the phone
        SharedUtil.putString("userID", "expired-session");
        // rl3 opens the cancel-account dialog, and delete sends the request with whatever token
        // userID holds now.
        settings.findViewById(R.id.rl3).performClick();
        latestDialog().findViewById(R.id.delete).performClick();
        waitForToast("登录已失效，请重新登录");
        assertFalse(settings.isFinishing());
        // A refused cancel must leave the stored phone in place.
        assertEquals(PHONE, SharedUtil.getString("phonenumber"));

        // The real token is put back for the second attempt.
        SharedUtil.putString("userID", token);
        settings.findViewById(R.id.rl3).performClick();
        // The dialog masks the middle four digits: 13812345678 shows as 138****5678.
        assertTrue(text(latestDialog().getWindow().getDecorView(), R.id.textcontent).contains("(138****5678)"));
        latestDialog().findViewById(R.id.delete).performClick();
        waitForToast("注销成功");
        assertTrue(settings.isFinishing());
        assertNull(SharedUtil.getString("userID"));
        // After a cancel, the server no longer knows the old token and answers a user-info request
        // for it with code -2.
        assertEquals(-2, post("/Newtool/Wtypro/obtainUserInfo", "userToken", token).getIntValue("code"));
    }

    @Test
    public void versionCallsReachTheServerAndPrintItsAnswers() throws Exception {
        // System.out is swapped to catch what setversion prints, and it is put back in finally
        // even when an assertion fails.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try {
            System.setOut(new PrintStream(printed, true, "UTF-8"));
            LoginActivity.setversion(7);
            // setversion prints the server's replies asynchronously, so the wait polls the
            // captured text.
            waitFor(() -> printed.toString("UTF-8").contains("versionCode=7, content=本次更新内容"));
            assertTrue(printed.toString("UTF-8").contains("设置成功"));
        } finally {
            System.setOut(out);
            // The captured text is echoed so it still shows in the test log.
            out.print(printed.toString(StandardCharsets.UTF_8));
        }
    }

    @Test
    public void formChecksServerErrorsAndUnknownTokens() {
        OneKeyLoginActivity login = launch(OneKeyLoginActivity.class, new Intent());
        // Typing this invalid 11-digit number raises a toast at once, without any tap.
        type(login, R.id.phonenumber, "12345678901");
        waitForToast("请输入正确的手机号码");
        login.findViewById(R.id.getcode).performClick();
        waitForToast("请输入11位数电话号码");
        type(login, R.id.code, "1234");
        tapSure(login);
        waitForToast("电话号码不正确");
        // None of these requests reached the server, so no code is recorded for the number.
        assertNull(server.lastCode("12345678901"));

        type(login, R.id.phonenumber, PHONE);
        login.findViewById(R.id.getcode).performClick();
        waitFor(() -> server.lastCode(PHONE) != null);
        String code = server.lastCode(PHONE);
        // A two-digit code fails the code check before the agreement is looked at.
        type(login, R.id.code, "12");
        tapSure(login);
        waitForToast("请输入验证码");
        type(login, R.id.code, code);
        tapSure(login);
        waitForToast("请同意用户协议和隐私政策");
        // had the right code gone out unticked, it would be used up and the wrong one answered otherwise
        login.findViewById(R.id.protocol).performClick();
        // This picks a code that cannot be the issued one: 0000, unless 0000 was issued, in which
        // case 1111.
        type(login, R.id.code, code.equals("0000") ? "1111" : "0000");
        tapSure(login);
        waitForToast("验证码错误，请重新输入");
        assertNull(SharedUtil.getString("userID"));
        assertFalse(login.isFinishing());

        // With a token the server doesn't know, getUserInfo must drop it and send the user to the
        // sign-in screen.
        SharedUtil.putString("userID", "no-such-token");
        boolean[] done = {false};
        MainActivity.getUserInfo("tianyan", () -> done[0] = true);
        waitFor(() -> done[0]);
        assertNull(SharedUtil.getString("userID"));
        assertEquals(OneKeyLoginActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }
}
