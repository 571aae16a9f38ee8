/*
 * Exercises the refund flow against the test server: the explanation screen that lists my
 * applications, the edit form that picks, shrinks and uploads screenshots before submitting, and
 * the details screen. Each test first signs in a member with loginMember. A test may then seed
 * applications through store, which posts the same request the form sends, and let the server
 * decide them with handleRefund. Screenshots are real JPEGs that shot writes and serves through
 * Robolectric's content resolver. Uploaded images are downloaded again by size to check their
 * pixels, which relies on the NATIVE graphics mode for real bitmap encoding and decoding.
 */
package com.zenmerix.eagleeye.view.sonview.my.refund;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenmerix.eagleeye.AppTestBase;
import com.zenmerix.eagleeye.R;
import com.zenmerix.eagleeye.entity.Refundentity;
import com.zenmerix.eagleeye.utils.Getmtdate;
import com.zenmerix.eagleeye.utils.SharedUtil;
import com.zenmerix.eagleeye.view.main.activity.MainActivity;
import com.zenmerix.eagleeye.view.sonview.my.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The refund explanation and my applications, the form with its screenshots, the details. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RefundTest extends AppTestBase {
    private static final String PHONE = "13912345678";
    /**
     * The text is long enough for the form's 50-character minimum, so substring(0, 49) and
     * substring(0, 50) fall on either side of that limit.
     */
    private static final String REASON = "开通会员后发现对方手机一直无法共享位置，多次按照帮助教程设置仍然看不到亲友的位置和轨迹，所以申请退款，谢谢处理。";

    @Test
    public void explanationListsMyApplicationsAndOpensTheForm() {
        loginMember();
        // The first application, stored with one screenshot, is approved with a reply before the
        // second one, without images, is stored; this leaves one pending and one approved.
        store(REASON, BackendServer.BASE + "/img/shot1.png");
        server.handleRefund(PHONE, true, "已原路退回");
        store(REASON);
        RefundexplainActivity explain = launch(RefundexplainActivity.class, null);
        assertEquals("退款说明：\n1、会员开通后如未使用，可申请全额退款\n2、申请提交后我们将在1-3个工作日内处理",
                text(explain.getWindow().getDecorView(), R.id.explain));
        LinearLayout rows = explain.findViewById(R.id.refundlist);
        // The rows come from the server, so the test waits for both; the newest application is
        // first, which puts the pending one at row 0.
        waitFor(() -> rows.getChildCount() == 2);
        TextView waiting = rows.getChildAt(0).findViewById(R.id.state), approved = rows.getChildAt(1).findViewById(R.id.state);
        assertEquals("等待处理", waiting.getText().toString());
        // Each state has its own text colour: blue for pending, green for approved.
        assertEquals(Color.parseColor("#1D6BEC"), waiting.getCurrentTextColor());
        assertEquals("申请通过", approved.getText().toString());
        assertEquals(Color.parseColor("#54CB2A"), approved.getCurrentTextColor());

        rows.getChildAt(1).performClick();
        // The whole application goes to the details screen as the Serializable dataBean extra,
        // including the server's reply and image list.
        Intent details = shadowOf(explain).getNextStartedActivity();
        assertEquals(RefundDetailsActivity.class.getName(), details.getComponent().getClassName());
        Refundentity.DataBean bean = (Refundentity.DataBean) details.getSerializableExtra("dataBean");
        assertEquals("已原路退回", bean.getHandlingContent());
        assertEquals(Arrays.asList(BackendServer.BASE + "/img/shot1.png"), bean.getSecondaryImages());

        explain.findViewById(R.id.apply).performClick();
        assertTrue(follow(explain) instanceof RefundEditActivity);
    }

    @Test
    public void formUploadsShrunkScreenshotsAndSubmits() throws Exception {
        loginMember();
        // The activity is built with a controller so the test can pause and resume it later to
        // make it reload the list.
        ActivityController<RefundexplainActivity> explainer = Robolectric.buildActivity(RefundexplainActivity.class).setup();
        RefundexplainActivity explain = explainer.get();
        // norefund appears once the empty list has come back from the server.
        waitFor(() -> explain.findViewById(R.id.norefund).isShown());
        explain.findViewById(R.id.apply).performClick();
        RefundEditActivity edit = (RefundEditActivity) follow(explain);
        RecyclerView rv = edit.findViewById(R.id.rv);

        waitFor(() -> cell(rv, 0) != null);
        cell(rv, 0).performClick(); // the add cell: the storage permission first
        ShadowActivity.PermissionsRequest asked = shadowOf(edit).getLastRequestedPermission();
        // The form asks with request code 111; Robolectric records the request without answering
        // it, so the test grants the permissions and passes the result back by hand.
        assertEquals(111, asked.requestCode);
        shadowOf(app()).grantPermissions(asked.requestedPermissions);
        edit.onRequestPermissionsResult(111, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult picker = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        // The picker must allow several images, which the two-item ClipData below relies on.
        assertTrue(picker.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        Intent picked = new Intent();
        // Two picks as the system hands them: 2000x1000, which is over the size cap, and 800x600,
        // which is not.
        ClipData clip = ClipData.newRawUri(null, shot("image:21", 2000, 1000));
        clip.addItem(new ClipData.Item(shot("image:22", 800, 600)));
        picked.setClipData(clip);
        shadowOf(edit).receiveResult(picker.intent, Activity.RESULT_OK, picked);

        // Three items: the two screenshots at positions 0 and 1, plus the add cell.
        waitFor(() -> rv.getAdapter().getItemCount() == 3 && cell(rv, 1) != null);
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // Each image cell opens ImageActivity with the uploaded URL in the urlimage extra.
            cell(rv, i).findViewById(R.id.item_refund_image).performClick();
            Intent preview = shadowOf(edit).getNextStartedActivity();
            assertEquals(ImageActivity.class.getName(), preview.getComponent().getClassName());
            urls.add(preview.getStringExtra("urlimage"));
        }
        assertTrue(urls.get(0), urls.get(0).startsWith(BackendServer.BASE + "/oss/weituyun/refundimage/"));
        // The longer side is capped at 1500 px with the ratio kept, so 2000x1000 becomes 1500x750.
        assertEquals("shrunk to 1500 px", "1500x750", size(urls.get(0)));
        assertEquals("kept as it was", "800x600", size(urls.get(1)));
        // This time the first preview is really opened, and tapping the full-size image closes it.
        cell(rv, 0).findViewById(R.id.item_refund_image).performClick();
        Activity preview = follow(edit);
        ImageView full = preview.findViewById(R.id.image);
        waitFor(() -> full.getDrawable() != null);
        full.performClick();
        assertTrue(preview.isFinishing());

        cell(rv, 1).findViewById(R.id.item_refund_image).performLongClick();
        // A long press reveals the delete mark; the adapter may rebind, so the cell is looked up
        // again on each poll.
        waitFor(() -> cell(rv, 1) != null && cell(rv, 1).findViewById(R.id.item_refund_delete).isShown());
        cell(rv, 1).findViewById(R.id.item_refund_delete).performClick();
        // Two items remain: one screenshot and the add cell.
        waitFor(() -> rv.getAdapter().getItemCount() == 2);

        ((EditText) edit.findViewById(R.id.phonenumber)).setText(PHONE);
        ((EditText) edit.findViewById(R.id.moneyedit)).setText("30.00");
        ((EditText) edit.findViewById(R.id.feeaback)).setText(REASON);
        ((TextView) edit.findViewById(R.id.gb3)).performClick();
        // With gb3 chosen (the class the details screen later shows as 其它问题), submit posts the
        // form.
        edit.findViewById(R.id.submit).performClick();
        // The success dialog appears once the request returns, so the test waits for its title
        // view.
        waitFor(() -> latestDialog() != null && latestDialog().findViewById(R.id.showdiog_title) != null);
        Dialog done = latestDialog();
        assertEquals("提交成功", text(done.getWindow().getDecorView(), R.id.showdiog_title));
        done.findViewById(R.id.showdiog_confirm).performClick();
        waitFor(edit::isFinishing);

        // Pausing and resuming the explanation makes it fetch the list again, now holding the new
        // application.
        explainer.pause().resume(); // back on the explanation
        LinearLayout rows = explain.findViewById(R.id.refundlist);
        waitFor(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).performClick();
        Activity details = follow(explain);
        assertEquals("其它问题", text(details.getWindow().getDecorView(), R.id.classification));
        assertEquals(REASON, text(details.getWindow().getDecorView(), R.id.reason));
        ImageView first = details.findViewById(R.id.image1);
        waitFor(() -> first.getDrawable() != null);
        // Only one screenshot survived the delete, so the second slot stays empty.
        assertNull(((ImageView) details.findViewById(R.id.image2)).getDrawable());
        // The controller was built in this test, so the test takes it through its end states
        // itself.
        explainer.pause().stop().destroy();
    }

    @Test
    public void detailsShowARejectionAndAtMostSixImages() {
        loginMember();
        String[] images = new String[7];
        // Seven screenshots, one more than the details screen has image slots for.
        for (int i = 0; i < 7; i++) images[i] = BackendServer.BASE + "/img/shot" + i + ".png";
        store(REASON, images);
        // Passing false rejects the pending application, with this text as the reason.
        server.handleRefund(PHONE, false, "未找到该手机号的付款记录");
        RefundexplainActivity explain = launch(RefundexplainActivity.class, null);
        LinearLayout rows = explain.findViewById(R.id.refundlist);
        waitFor(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).performClick();
        Activity details = follow(explain);
        TextView state = details.findViewById(R.id.typetext), label = details.findViewById(R.id.feedbacktexts);
        assertEquals("申请驳回", state.getText().toString());
        // The rejected state and its label share the same red.
        assertEquals(Color.parseColor("#EC521D"), state.getCurrentTextColor());
        assertEquals("驳回原因：", label.getText().toString());
        assertEquals(Color.parseColor("#EC521D"), label.getCurrentTextColor());
        assertEquals("未找到该手机号的付款记录", text(details.getWindow().getDecorView(), R.id.feedbacktext));
        assertEquals(PHONE, text(details.getWindow().getDecorView(), R.id.accountPhone));
        // refundclassify "1", which store always sends, shows as 功能问题.
        assertEquals("功能问题", text(details.getWindow().getDecorView(), R.id.classification));
        int[] ids = {R.id.image1, R.id.image2, R.id.image3, R.id.image4, R.id.image5, R.id.image6};
        // Each of the six slots must receive its image; the seventh has no slot to show in.
        for (int id : ids) {
            ImageView image = details.findViewById(id);
            waitFor(() -> image.getDrawable() != null);
        }
    }

    @Test
    public void formChecksInOrderAndTheAmountKeepsTwoDecimals() throws Exception {
        loginMember();
        RefundEditActivity edit = launch(RefundEditActivity.class, null);
        EditText phone = edit.findViewById(R.id.phonenumber), money = edit.findViewById(R.id.moneyedit),
                reason = edit.findViewById(R.id.feeaback);

        // type feeds one key at a time, so the amount filter sees each keystroke: 12.345 stops at
        // two decimals, a leading dot gets a 0 before it, and a digit after a leading 0 is
        // dropped.
        assertEquals("12.34", type(money, "12.345"));
        assertEquals("0.", type(money, "."));
        assertEquals("0", type(money, "05"));
        assertEquals("0.5", type(money, "0.5"));

        // The checks run in a fixed order, and each toast names the first missing or wrong field:
        // phone, amount, reason, reason length, then screenshots.
        submitExpecting(edit, "请填写您注册的手机号");
        phone.setText("12912345678");
        // A number starting with 129 gets the same toast as an empty one.
        submitExpecting(edit, "请填写您注册的手机号");
        phone.setText(PHONE);
        money.setText("");
        submitExpecting(edit, "请填写退款金额");
        money.setText("9.9");
        submitExpecting(edit, "请填写退款原因");
        // 49 characters is one short of the minimum; 50 passes on to the screenshot check.
        reason.setText(REASON.substring(0, 49));
        submitExpecting(edit, "反馈中最少输入50个字");
        reason.setText(REASON.substring(0, 50));
        submitExpecting(edit, "请上传相关截图");
        assertFalse(edit.isFinishing());

        // a screenshot whose upload fails: the progress dialog closes and says so
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView rv = edit.findViewById(R.id.rv);
        waitFor(() -> cell(rv, 0) != null);
        // The permissions were granted beforehand, so tapping the add cell goes straight to the
        // picker.
        cell(rv, 0).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(edit).getNextStartedActivityForResult();
        // From here on the server is down, so the upload that the picked image starts fails.
        server.setDown(true);
        // A single pick arrives as setData instead of ClipData.
        shadowOf(edit).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(shot("image:23", 800, 600)));
        // Read right away, the latest dialog is the progress dialog the upload opened.
        Dialog progress = latestDialog();
        waitForToast("上传失败");
        assertFalse(progress.isShowing());
    }

    /** A member logged in as the SMS login does it: token, then user info and flags. */
    private void loginMember() {
        // PHONE is made a member on the server before login, so the user info read afterwards
        // reports ismember.
        server.setMember(PHONE, 30);
        post("/Publicapi/User/sendCode", new JSONObject().fluentPut("phone", PHONE));
        JSONObject login = post("/Publicapi/User/codeRegister",
                new JSONObject().fluentPut("phone", PHONE).fluentPut("codeNum", server.lastCode(PHONE)));
        SharedUtil.putString("userID", login.getJSONObject("info").getString("userToken"));
        // Both fetches run at once, each sets its own flag, and the wait needs both.
        boolean[] done = new boolean[2];
        MainActivity.getUserInfo(app().getString(R.string.joinType), () -> done[0] = true);
        LoginActivity.isshowadgetab(app(), () -> done[1] = true);
        waitFor(() -> done[0] && done[1]);
        assertTrue(SharedUtil.getBoolean("ismember"));
    }

    /** Stores an application through the request the form sends. */
    private static void store(String reason, String... images) {
        // The fields match the form's: class 1, the account phone and an amount of 30; the images
        // go as a JSON array string, which is [] when none are given.
        JSONObject r = post("/Newtool/Positioning/submitApplyRefund", new JSONObject()
                .fluentPut("userToken", SharedUtil.getString("userID")).fluentPut("refundclassify", "1")
                .fluentPut("accountPhone", PHONE).fluentPut("money", "30").fluentPut("reason", reason)
                .fluentPut("secondaryImages", JSON.toJSONString(images)));
        // Code 1 means the application was stored; otherwise the server's msg becomes the failure
        // text.
        assertEquals(r.getString("msg"), 1, r.getIntValue("code"));
    }

    /**
     * Unlike LoginTest's post, this one rethrows an error as an AssertionError instead of turning
     * it into a reply.
     */
    private static JSONObject post(String path, JSONObject body) {
        String[] reply = new String[1];
        Getmtdate.getmktdate(path, body.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                throw new AssertionError(e);
            }

            @Override
            public void onNext(String s) {
                reply[0] = s;
            }
        });
        waitFor(() -> reply[0] != null);
        return JSON.parseObject(reply[0]);
    }

    /** A real JPEG in the cache dir, served under a content Uri as the system picker hands it. */
    private static Uri shot(String id, int width, int height) throws Exception {
        // The file is named by width alone, so a later shot with the same width overwrites the
        // same file.
        File file = new File(app().getCacheDir(), "shot_" + width + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 80, 40));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Uri.encode escapes the colon, so image:21 appears in the Uri as image%3A21.
        Uri uri = Uri.parse("content://com.android.providers.media.documents/document/" + Uri.encode(id));
        // Each open of the Uri reads the JPEG afresh from the file.
        shadowOf(app().getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        return uri;
    }

    private static String size(String url) throws Exception {
        // Downloads the uploaded image and reports its decoded size as WIDTHxHEIGHT, for example
        // 1500x750.
        try (InputStream in = new URL(url).openStream()) {
            Bitmap b = BitmapFactory.decodeStream(in);
            return b.getWidth() + "x" + b.getHeight();
        }
    }

    private static android.view.View cell(RecyclerView rv, int position) {
        // This returns null while the position is not laid out, so waits can poll on it.
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** Types the text key by key and returns what the field then holds. */
    private static String type(EditText field, String keys) {
        field.setText("");
        // Appending to the Editable instead of calling setText lets the field's filter and
        // watchers handle each character as if it were typed.
        for (char c : keys.toCharArray()) field.getText().append(c);
        return field.getText().toString();
    }

    /** Taps submit until a tap gets through the one-second guard, and waits for the toast. */
    private static void submitExpecting(Activity edit, String toast) {
        // Clearing toasts first keeps a toast left over from the previous check from matching.
        ShadowToast.reset();
        waitFor(() -> {
            // Tapping continues only while no toast has appeared, since taps within a second are
            // ignored; once any toast shows, tapping stops, and a different toast leaves the wait
            // unmet.
            if (ShadowToast.getTextOfLatestToast() == null) edit.findViewById(R.id.submit).performClick();
            return toast.equals(ShadowToast.getTextOfLatestToast());
        });
    }
}
