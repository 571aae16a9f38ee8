/*
 * Robolectric tests of app start. A plain launcher start ends at the tamper check; the other tests
 * use startWelcome, which shows the privacy dialog directly, then agree or disagree and check the
 * stored preferences and the next started activity. The agree path follows into MainActivity,
 * waits for the demo row, and writeScreen dumps the visible texts and a PNG of the screen. Native
 * graphics mode lets decor.draw produce a real bitmap.
 */
package com.zenmerix.eagleeye.view.main.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenmerix.eagleeye.AppTestBase;
import com.zenmerix.eagleeye.R;
import com.zenmerix.eagleeye.utils.SharedUtil;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start, from the launcher to the main screen (behind the tamper check, which this
 * build does not pass). Also writes what the main screen shows.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTestBase {

    /**
     * The same launcher intent as the base class builds, but with the package named as a string;
     * only the tamper-check test uses it.
     */
    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.zenmerix.eagleeye", WelcomeActivity.class.getName());
    }

    @Test
    public void thisBuildStopsAtTheTamperCheck() {
        WelcomeActivity welcome = launch(WelcomeActivity.class, launcher());
        assertEquals("请勿篡改app", ShadowToast.getTextOfLatestToast());
        assertTrue(welcome.isFinishing());
        // No dialog at all proves that the privacy step was never reached.
        assertNull("the start goes no further", latestDialog());
    }

    @Test
    public void agreeingLeadsThroughTheStartToTheHomeTab() throws Exception {
        WelcomeActivity welcome = startWelcome();
        assertEquals("华为", SharedUtil.getString("appStore"));
        Dialog privacy = latestDialog();
        assertTrue(privacy.isShowing());
        privacy.findViewById(R.id.agree).performClick();

        // The flag and start-up requests run in the background, so the test pumps the main looper
        // until the welcome screen has asked for its next activity; only then are the stored
        // values read.
        waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        assertTrue(SharedUtil.getBoolean("privacy"));
        assertEquals("**", SharedUtil.getString("OAID"));
        assertEquals("127.0.0.1", SharedUtil.getString("ip"));
        assertNotNull("flag texts stored from the server", SharedUtil.getString("701str"));
        // follow launches the intent the welcome screen queued, so MainActivity runs its full
        // start-up as the system would start it.
        Activity main = follow(welcome);
        assertTrue(main instanceof MainActivity);
        // The demo row text appears only after the list has loaded and been laid out, so this wait
        // also covers the home tab's first request.
        waitFor(() -> findText(main.getWindow().getDecorView(), "模拟体验") != null);
        assertEquals(R.id.bottom_navigation_bar_1, SharedUtil.getInt("Fragmentid"));
        RecyclerView list = main.findViewById(R.id.recycler);
        // extraCells subtracts one only when there is more than one item, so the check passes with
        // a count of 1 (1 - 0) or 2 (2 - 1, the second item being the extra cell).
        assertEquals("the demo row alone", 1, list.getAdapter().getItemCount() - extraCells(list));
        writeScreen(main);
    }

    @Test
    public void disagreeingClosesTheApp() {
        WelcomeActivity welcome = startWelcome();
        latestDialog().findViewById(R.id.disagree).performClick();
        assertTrue(welcome.isFinishing());
        assertFalse(SharedUtil.getBoolean("privacy"));
        // Disagreeing must finish the welcome screen without starting anything else or storing
        // consent.
        assertEquals(null, shadowOf(welcome).peekNextStartedActivity());
    }

    @Test
    public void aFailedFlagRequestStillOpensTheMainScreen() {
        WelcomeActivity welcome = startWelcome();
        // The server is taken down before the agree click, so every request made after agreeing
        // fails; the test checks that MainActivity is still started.
        server.setDown(true);
        latestDialog().findViewById(R.id.agree).performClick();
        waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    private static int extraCells(RecyclerView list) {
        // One extra cell is assumed only when the adapter has more than one item.
        return list.getAdapter().getItemCount() > 1 ? 1 : 0;
    }

    static TextView findText(View view, String text) {
        // isShown is false for a view hidden itself or under a hidden parent; contains allows
        // partial matches, and the first match in depth-first order wins.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void collectTexts(View view, StringBuilder out) {
        // Hidden subtrees are skipped whole, so the dump lists only the texts a user could see, in
        // view-tree order.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Writes the main screen's texts and a picture of it to target/app-start/. */
    private static void writeScreen(Activity main) throws Exception {
        File dir = new File("target/app-start");
        // The mkdirs result is ignored, so an existing directory is reused and earlier files in it
        // are overwritten.
        dir.mkdirs();
        View decor = main.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(decor, texts);
        Files.write(new File(dir, "main-screen.txt").toPath(), texts.toString().getBytes(StandardCharsets.UTF_8));
        // The decor must already be laid out, since createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, "main-screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Main screen:\n" + texts);
    }
}
