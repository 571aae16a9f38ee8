/*
 * Robolectric end-to-end tests of the home friend list, run against the test backend over HTTP and
 * WebSocket. Each test registers phones with account and sets server state directly through post.
 * signIn stores a token and loads flags and user info as the app does, and home launches
 * MainActivity and waits until its socket is bound. Peer sockets play the other phones: they send
 * frames the app must react to and collect frames the app relays. Assertions read rows through
 * names and row, which wait until the RecyclerView has laid rows out; the tall screen keeps every
 * row laid out.
 */
package com.zenmerix.eagleeye.view.main.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenmerix.eagleeye.AppTestBase;
import com.zenmerix.eagleeye.R;
import com.zenmerix.eagleeye.utils.SharedUtil;
import com.zenmerix.eagleeye.view.main.activity.MainActivity;
import com.zenmerix.eagleeye.view.sonview.home.AddFriendActivity;
import com.zenmerix.eagleeye.view.sonview.home.MessageActivity;
import com.zenmerix.eagleeye.view.sonview.my.MembersActivity;
import com.zenmerix.eagleeye.view.sonview.my.login.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.BackendServer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home friend list, adding a friend, answering requests, real-time notices. A tall screen shows every row. */
@Config(qualifiers = "w360dp-h1800dp")
public class FriendsTest extends AppTestBase {
    /**
     * Five distinct numbers registered on demand by account; the expected default names such as
     * 普通用户0002 end in the same last four digits.
     */
    private static final String A = "13800000001", B = "13800000002", C = "13800000003", D = "13800000004", E = "13800000005";
    private static final String DEMO = "模拟体验";
    /**
     * Every socket opened by socket is closed after each test with the normal-closure code 1000,
     * so none carry over to the next test.
     */
    private final List<WebSocket> sockets = new ArrayList<>();

    @After
    public void closeSockets() {
        for (WebSocket s : sockets) s.close(1000, null);
    }

    @Test
    public void homeListShowsFriendsRefreshesAndTheMoreDialogGivesRenamesDeletes() {
        // account returns token then uid; index 0 goes to HTTP calls and signIn, index 1 to home
        // and socket.
        String[] a = account(A), b = account(B);
        signIn(a[0]);
        MainActivity main = home(a[1]);
        RecyclerView list = main.findViewById(R.id.recycler);
        // Before any friend exists, the list holds only the demo row.
        waitFor(() -> List.of(DEMO).equals(names(list)));

        // B asks A and A agrees on the server, then B reports a position; after the pull, row 1
        // shows B's phone, the place and the addTime prefixed by 更新于.
        friends(b[0], a[0], A);
        post("/Newtool/Positioning/addPositionInfo", "userToken", b[0], "longitude", "120.15", "latitude", "30.27",
                "placeName", "杭州市西湖区", "addTime", "2026-08-01 08:30:00", "positionway", "gps");
        pull(main);
        waitFor(() -> List.of(DEMO, "普通用户0002").equals(names(list)));
        View friend = row(list, 1);
        assertEquals(B, text(friend, R.id.item_home_phone));
        assertEquals("杭州市西湖区", text(friend, R.id.item_home_place));
        assertEquals("更新于 2026-08-01 08:30:00", text(friend, R.id.item_home_time));

        // more opens the dialog for the last friend row, here B at position 1; the give-membership
        // entry starts MembersActivity with B's phone as the extra.
        more(list).findViewById(R.id.gively).performClick();
        Intent give = shadowOf(main).getNextStartedActivity();
        assertEquals(MembersActivity.class.getName(), give.getComponent().getClassName());
        assertEquals(B, give.getStringExtra("phone"));

        more(list).findViewById(R.id.tv_updateName).performClick();
        Dialog rename = latestDialog();
        ((EditText) rename.findViewById(R.id.name)).setText("老王");
        rename.findViewById(R.id.yes).performClick();
        waitForToast("修改成功");
        waitFor(() -> List.of(DEMO, "老王").equals(names(list)));

        more(list).findViewById(R.id.tv_delete).performClick();
        Dialog delete = latestDialog();
        // The delete prompt uses the new remark name with the phone in brackets, which proves the
        // rename reached the list data.
        assertEquals("您是否确认删除老王(" + B + ")，删除后将无法继续共享好友的定位及轨迹。", text(delete.getWindow().getDecorView(), R.id.textcont));
        delete.findViewById(R.id.yes).performClick();
        waitForToast("删除成功");
        waitFor(() -> List.of(DEMO).equals(names(list)));
        // Deleting from A's side also empties B's friend list on the server.
        assertTrue(post("/Newtool/Positioning/friendListTwo", "userToken", b[0]).getJSONArray("data").isEmpty());
    }

    @Test
    public void addingAFriendLeadsANonMemberToMembershipAndAMemberSendsTheRequest() {
        String[] a = account(A), b = account(B);
        // B's socket is opened before A's app starts, so it is already bound when the app relays
        // A's request.
        List<String> toB = socket(b[1]).got;
        signIn(a[0]);
        MainActivity main = home(a[1]);
        main.findViewById(R.id.addbtn).performClick();
        AddFriendActivity add = (AddFriendActivity) follow(main);
        type(add, B);
        Dialog loading = latestDialog();
        // The dialog right after typing is a loading dialog; once a different dialog is latest,
        // the number lookup has answered.
        waitFor(() -> latestDialog() != loading);
        assertEquals(B + "的位置", text(latestDialog().getWindow().getDecorView(), R.id.textnamephone));
        ((View) latestDialog().findViewById(R.id.textnamephone).getParent()).performClick();
        assertEquals(MembersActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());

        server.setMember(A, 30); // the purchase, as MembersActivity then reloads user info and flags
        // Signing in again reloads the flags and user info, so the app now sees A as a member.
        signIn(a[0]);
        main.findViewById(R.id.addbtn).performClick();
        // For a member, the add button first shows a dialog whose confirm button reads 去添加.
        assertEquals("去添加", text(latestDialog().getWindow().getDecorView(), R.id.showdiog_confirm));
        latestDialog().findViewById(R.id.showdiog_confirm).performClick();
        AddFriendActivity memberAdd = (AddFriendActivity) follow(main);
        type(memberAdd, B);
        Dialog confirm = latestDialog();
        assertTrue(text(confirm.getWindow().getDecorView(), R.id.context).startsWith("添加好友需经对方同意\n"));
        confirm.findViewById(R.id.agree).performClick();
        waitForToast("好友申请已发送，请等待对方同意");
        waitFor(() -> !toB.isEmpty());
        // The app relays the request over its socket as a frame with data tianjia addressed to B's
        // uid, and the server records one pending message from A for B.
        JSONObject frame = JSON.parseObject(toB.get(0)).getJSONObject("content");
        assertEquals("tianjia", frame.getString("data"));
        assertEquals(b[1], frame.getString("toUserId"));
        JSONObject pending = post("/Newtool/Positioning/getMessageNumContent", "userToken", b[0]).getJSONObject("data");
        assertEquals(1, pending.getIntValue("num"));
        assertTrue(pending.getJSONObject("messageInfo").getString("content").startsWith(A));
    }

    @Test
    public void requestsAreAnsweredOnTheHomeTabAndInTheMessageList() {
        String[] a = account(A), b = account(B), c = account(C), d = account(D), e = account(E);
        // All three requests exist before A signs in; the dialog that opens on the home tab is for
        // D, the last of the three.
        for (String[] from : Arrays.asList(e, b, d)) {
            post("/Newtool/Positioning/requestTwoFriend", "userToken", from[0], "friendGroup", "1", "beinvitedPhone", A);
        }
        Peer phoneC = socket(c[1]);
        List<String> toB = socket(b[1]).got, toC = phoneC.got;
        signIn(a[0]);
        MainActivity main = home(a[1]);
        RecyclerView list = main.findViewById(R.id.recycler);
        waitFor(() -> latestDialog() != null && latestDialog().isShowing());
        Dialog fromD = latestDialog();
        assertTrue(text(fromD.getWindow().getDecorView(), R.id.textcont).startsWith(D));

        // C asks while D's request is still open: C's dialog opens over D's, and each is answered
        post("/Newtool/Positioning/requestTwoFriend", "userToken", c[0], "friendGroup", "1", "beinvitedPhone", A);
        // The request is created on the server first, then C's socket sends the tianjia frame
        // addressed to A's uid, and the app opens a second dialog over D's.
        phoneC.ws.send(frame("tianjia", a[1]));
        waitFor(() -> latestDialog() != fromD && latestDialog().isShowing());
        Dialog fromC = latestDialog();
        assertTrue(text(fromC.getWindow().getDecorView(), R.id.textcont).startsWith(C));
        fromD.findViewById(R.id.cancel).performClick();
        assertFalse(fromD.isShowing());
        assertTrue(fromC.isShowing());
        // Cancelling D's request clears the stored Content; the test waits for that before
        // answering C's dialog.
        waitFor(() -> SharedUtil.getString("Content") == null);
        fromC.findViewById(R.id.agree).performClick();
        waitFor(() -> List.of(DEMO, "普通用户0003").equals(names(list)));
        // Agreeing relays a shuaxin frame addressed to C's uid, which reaches C's socket.
        waitFor(() -> toC.contains(frame("shuaxin", c[1])));
        assertEquals(A, post("/Newtool/Positioning/friendListTwo", "userToken", c[0]).getJSONArray("data").getJSONObject(0).getString("beinvitedPhone"));

        main.findViewById(R.id.message).performClick();
        MessageActivity messages = (MessageActivity) follow(main);
        RecyclerView mlist = messages.findViewById(R.id.recyclerView);
        // Four messages, newest first: C (agreed), D (refused through the cancel), B and E; the
        // check on row 3 also waits for it to be laid out.
        waitFor(() -> mlist.getAdapter().getItemCount() == 4 && row(mlist, 3) != null);
        assertEquals("已同意", text(row(mlist, 0), R.id.item_message_state));
        assertEquals("已拒绝", text(row(mlist, 1), R.id.item_message_state));
        row(mlist, 2).findViewById(R.id.item_message_agree).performClick();
        latestDialog().findViewById(R.id.agree).performClick();
        waitForToast("已同意，你们已成为好友");
        // Row 2 is B, so agreeing relays shuaxin to B's socket; row 3, refused next, is E.
        waitFor(() -> toB.contains(frame("shuaxin", b[1])));
        waitFor(() -> row(mlist, 2) != null && "已同意".equals(text(row(mlist, 2), R.id.item_message_state)));
        row(mlist, 3).findViewById(R.id.item_message_refuse).performClick();
        waitForToast("已拒绝该好友申请");
        waitFor(() -> row(mlist, 3) != null && "已拒绝".equals(text(row(mlist, 3), R.id.item_message_state)));
        // Deleting row 0 removes C's message; the server then holds three messages while A keeps
        // two friends, C and B.
        row(mlist, 0).findViewById(R.id.item_message_delete).performClick();
        waitForToast("删除成功");
        waitFor(() -> mlist.getAdapter().getItemCount() == 3);
        assertEquals(3, post("/Newtool/Positioning/myMessage", "userToken", a[0]).getJSONArray("data").size());
        assertEquals(2, post("/Newtool/Positioning/friendListTwo", "userToken", a[0]).getJSONArray("data").size());
    }

    @Test
    public void socketFramesReachTheHomeTab() {
        String[] a = account(A), b = account(B);
        Peer peer = socket(b[1]);
        signIn(a[0]);
        MainActivity main = home(a[1]);
        RecyclerView list = main.findViewById(R.id.recycler);
        waitFor(() -> List.of(DEMO).equals(names(list)));

        post("/Newtool/Positioning/requestTwoFriend", "userToken", b[0], "friendGroup", "1", "beinvitedPhone", A);
        peer.ws.send(frame("tianjia", a[1]));
        waitFor(() -> latestDialog() != null && latestDialog().isShowing());
        assertTrue(text(latestDialog().getWindow().getDecorView(), R.id.textcont).startsWith(B));
        assertEquals(View.VISIBLE, main.findViewById(R.id.showMessage).getVisibility());
        latestDialog().findViewById(R.id.cancel).performClick();
        waitFor(() -> SharedUtil.getString("Content") == null && !refreshing(main));

        friends(a[0], b[0], B);
        peer.ws.send(frame("shuaxin", a[1]));
        waitFor(() -> List.of(DEMO, "普通用户0002").equals(names(list)));
    }

    @Test
    public void addFriendRejectsShortWrongOwnAndUnknownNumbers() {
        String[] a = account(A);
        server.setMember(A, 30);
        signIn(a[0]);
        AddFriendActivity add = launch(AddFriendActivity.class, new Intent());
        // Seven digits fail the length check, and a number starting 12 fails the format check,
        // both before any dialog; the own and unregistered numbers pass to the confirm dialog and
        // fail on the server.
        type(add, "1380000");
        waitForToast("请输入11位数手机号码");
        type(add, "12800000000");
        waitForToast("请输入正确的手机号码");
        type(add, A);
        latestDialog().findViewById(R.id.agree).performClick();
        waitForToast("不能添加自己为好友");
        type(add, "13900000009");
        latestDialog().findViewById(R.id.agree).performClick();
        waitForToast("该号码还未注册，快邀请TA下载使用吧");
        assertTrue(latestDialog().isShowing()); // the invitation share dialog
    }

    @Test
    public void loggedOutUnknownTokenAndServerDownKeepTheDemoRowOrShowNoNetwork() {
        String[] a = account(A), b = account(B);
        friends(b[0], a[0], A);
        // Logged out: signIn(null) loads only the flags, and home(null) does not wait for a
        // socket.
        signIn(null);
        MainActivity main = home(null);
        RecyclerView list = main.findViewById(R.id.recycler);
        waitFor(() -> List.of(DEMO).equals(names(list)));
        pull(main);
        // A pull while logged out shows 请先登录 in the location view instead of loading friends.
        waitFor(() -> "请先登录".equals(text(main.getWindow().getDecorView(), R.id.location)));
        signIn(a[0]); // the login screen closes: the home tab loads the friends
        resume(main);
        waitFor(() -> List.of(DEMO, "普通用户0002").equals(names(list)));

        // A token the server does not know leaves only the demo row, and the message list shows
        // its empty text.
        SharedUtil.putString("userID", "unknown-token");
        pull(main);
        waitFor(() -> List.of(DEMO).equals(names(list)));
        MessageActivity messages = launch(MessageActivity.class, new Intent());
        waitFor(() -> "暂无消息".equals(text(messages.getWindow().getDecorView(), R.id.tv_no_date)));

        // With the server down, the home tab hides the list and shows 暂无网络, and a new message
        // screen shows its own offline text.
        server.setDown(true);
        pull(main);
        waitFor(() -> "暂无网络".equals(text(main.getWindow().getDecorView(), R.id.tv_no_date)));
        assertEquals(View.GONE, list.getVisibility());
        MessageActivity offline = launch(MessageActivity.class, new Intent());
        waitFor(() -> "网络断开，请检查网络后下拉刷新".equals(text(offline.getWindow().getDecorView(), R.id.tv_no_date)));
    }

    // ---------------------------------------------------------------- helpers

    private static JSONObject post(String path, Object... kv) {
        JSONObject body = new JSONObject();
        // Arguments alternate key and value, for example "userToken", token; an odd count throws
        // at kv[i + 1].
        for (int i = 0; i < kv.length; i += 2) body.put((String) kv[i], kv[i + 1]);
        Request request = new Request.Builder().url(BackendServer.BASE + path)
                .post(RequestBody.create(MediaType.parse("application/json"), body.toJSONString())).build();
        try (Response r = new OkHttpClient().newCall(request).execute()) {
            // Any failure, whether in the network call or in parsing the body, surfaces as an
            // AssertionError in the calling test.
            return JSON.parseObject(r.body().string());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Registers the phone through the SMS-code calls; returns its token and uid. */
    private String[] account(String phone) {
        post("/Publicapi/User/sendCode", "phone", phone);
        // The code the server last issued for this phone is read back from it, so registration
        // needs no SMS.
        JSONObject info = post("/Publicapi/User/codeRegister", "phone", phone, "codeNum", server.lastCode(phone)).getJSONObject("info");
        return new String[]{info.getString("userToken"), info.getString("uid")};
    }

    /** Makes the two accounts friends: the first asks the second's phone, the second agrees. */
    private static void friends(String from, String to, String toPhone) {
        post("/Newtool/Positioning/requestTwoFriend", "userToken", from, "friendGroup", "1", "beinvitedPhone", toPhone);
        // Takes the newest pending message for the receiving account, which is the request just
        // made.
        String id = post("/Newtool/Positioning/getMessageNumContent", "userToken", to).getJSONObject("data").getJSONObject("messageInfo").getString("messageid");
        post("/Newtool/Positioning/agreeApply", "userToken", to, "messageid", id, "state", "1");
    }

    /** As after a login: the token stored, then the flags and the user info loaded by the app's own calls. */
    private static void signIn(String token) {
        SharedUtil.putString("userID", token);
        // done[1] starts true when logged out, because getUserInfo is not called; the wait then
        // covers only the flag callback.
        boolean[] done = {false, token == null};
        LoginActivity.isshowadgetab(app(), () -> done[0] = true);
        if (token != null) MainActivity.getUserInfo(app().getString(R.string.joinType), () -> done[1] = true);
        waitFor(() -> done[0] && done[1]);
    }

    private MainActivity home(String uid) {
        MainActivity main = launch(MainActivity.class, new Intent(app(), MainActivity.class));
        // Waiting until the server sees the app's socket ensures that frames sent afterwards reach
        // the app.
        if (uid != null) waitFor(() -> server.sockets(uid) > 0);
        return main;
    }

    static class Peer {
        WebSocket ws;
        /**
         * A copy-on-write list, because OkHttp delivers messages on its own thread while the test
         * thread reads the list.
         */
        final List<String> got = new CopyOnWriteArrayList<>();
    }

    /** Another phone's socket, bound to uid on the stand-in; keeps the frames relayed to it. */
    private Peer socket(String uid) {
        Peer p = new Peer();
        // Connects to the backend's socket on loopback, bound to the uid given in the query; every
        // frame relayed to that uid is recorded.
        p.ws = new OkHttpClient().newWebSocket(new Request.Builder().url("ws://127.0.0.1:18081/?uid=" + uid).build(), new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                p.got.add(text);
            }
        });
        sockets.add(p.ws);
        waitFor(() -> server.sockets(uid) > 0);
        return p;
    }

    private static String frame(String data, String uid) {
        // toUserId is inserted unquoted, as a JSON number; the string is fixed, so contains checks
        // against it match exact frames.
        return "{\"class\":\"Msg\",\"action\":\"onMessage\",\"content\":{\"data\":\"" + data + "\",\"toUserId\":" + uid + ",\"toPingtaiId\":1}}";
    }

    private static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** The names of the home list's rows (the add cell left out), once they are laid out. */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // The last adapter item is the add cell and is left out; a row not yet laid out makes the
        // result null, which the waits treat as not yet equal.
        for (int i = 0; i < list.getAdapter().getItemCount() - 1; i++) {
            View row = row(list, i);
            if (row == null) return null;
            names.add(text(row, R.id.item_home_name));
        }
        return names;
    }

    /** Opens the 更多 dialog of the last friend row. */
    private static Dialog more(RecyclerView list) {
        // Position count minus 2 is the last friend row, the one just before the add cell.
        row(list, list.getAdapter().getItemCount() - 2).findViewById(R.id.item_home_more).performClick();
        return latestDialog();
    }

    private static void type(Activity add, String number) {
        EditText phone = add.findViewById(R.id.phone);
        shadowOf(add).setCurrentFocus(phone); // the field being typed in
        phone.setText(number);
        add.findViewById(R.id.add_friend).performClick();
    }

    /** Pulls the home list down: the spinner shows and the list's refresh listener runs, as at the end of the drag. */
    private static void pull(Activity main) {
        SwipeRefreshLayout swipe = main.findViewById(R.id.sl2);
        try {
            // The private mListener field is read because setRefreshing(true) only shows the
            // spinner and does not call the listener.
            java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            swipe.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static boolean refreshing(Activity main) {
        // Used to wait until the spinner has stopped, that is, until the refresh has finished.
        return ((SwipeRefreshLayout) main.findViewById(R.id.sl2)).isRefreshing();
    }
}
