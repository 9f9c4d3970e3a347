/*
 * Drives the SDK's float icon and user centre under Robolectric against a local stub server. Each
 * test registers a fresh phone number, starts the example game and logs in through TestSupport,
 * dismisses the pushed-message dialog, then finds the FloatView among the views held by the game's
 * window manager. Tests send touch events straight to the icon, pump the main looper and call
 * computeScroll by hand to settle its animation. Other tests click menu buttons and read the
 * intents they start, or build FloatViewActivity directly with a "mode" extra and check which
 * layouts are visible. SdkConfig flags and LoginPanel.isBusy are static and shared by every test
 * in the process, so setUp resets them first.
 */
package egame.terminal.usersdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import egame.terminal.usersdk.TestSupport;
import egame.terminal.usersdk.customview.FloatViewActivity;
import egame.terminal.usersdk.customview.floatview.FloatView;
import egame.terminal.usersdk.utils.floatviewpages.GameBBsView;
import stubs.StubServer;

/** The float icon, its menu and the user centre after a login against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FloatCenterTest {
    StubServer stub;
    Activity game;
    String phone;
    /**
     * Root URL of the stub's HTTP port; the help and guide page URLs the tests expect are built on
     * it.
     */
    String base;

    @Before
    public void setUp() throws Exception {
        stub = TestSupport.startStub();
        base = "http://127.0.0.1:" + stub.httpPort();
        SdkConfig.clientSecret = "test-secret";
        // Clears the menu flags, so a later wait on hasBbs or hasNews only passes once this test's
        // menu config response has set them again.
        SdkConfig.hasFunction = SdkConfig.hasNews = SdkConfig.hasBbs = false;
        // Static and carried over from any earlier test in the same process, so it is cleared
        // before the game starts.
        LoginPanel.isBusy = false;
        // Makes an 11-digit number from "138" and the last eight digits of the microsecond clock,
        // so each test registers a new account; e.g. nanoTime 123456789012345 gives 123456789012
        // µs, mod 10^8 is 56789012, phone 13856789012, and "%08d" pads a small remainder such as
        // 4321 to 00004321.
        phone = "138" + String.format("%08d", System.nanoTime() / 1000 % 100000000);
        TestSupport.register(phone, "secret1");
        game = TestSupport.startGame();
    }

    /**
     * Polls the condition, advancing the paused main looper 100 ms per round and sleeping 20 ms of
     * real time so threads talking to the stub can progress; the deadline is in wall-clock
     * seconds.
     */
    static void await(String what, int seconds, BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Checks the condition once more after the loop, so a timeout fails with the given label
        // as its message.
        assertTrue(what, done.getAsBoolean());
    }

    FloatView icon() {
        // Returns the first FloatView the shadow window manager holds, or null when the icon is
        // not attached; tests use null to see that the icon was removed.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews()) {
            if (v instanceof FloatView) return (FloatView) v;
        }
        return null;
    }

    /** Logs in through the example game's login panel; the float icon follows. */
    FloatView login() throws Exception {
        TestSupport.submitLogin(game, phone, "secret1");
        MessagePushView push = MessagePushView.getInstance(game);
        // A login shows the message push dialog first; it is waited for and dismissed before the
        // icon is looked for.
        await("messages shown", 10, () -> push.pushDialog != null && push.pushDialog.isShowing());
        push.pushDialog.dismiss();
        await("float icon added", 10, () -> icon() != null);
        return icon();
    }

    static void touch(View v, int action, float x, float y, long t) {
        // Calls onTouchEvent directly, bypassing dispatch; down time and event time are both t and
        // the meta state is 0.
        v.onTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart, with no move in between.
        touch(v, MotionEvent.ACTION_DOWN, 5, 5, t);
        touch(v, MotionEvent.ACTION_UP, 5, 5, t + 50);
    }

    /** Runs the icon's scroller to its end, as the draw passes would. */
    static void settle(FloatView v) {
        // 40 rounds of 50 ms give the icon's scroller 2 s of looper time; computeScroll is called
        // by hand because no frame is drawn.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            v.computeScroll();
        }
    }

    int edge() {
        // The x of an icon snapped to the right edge: display width less 48, the icon width the
        // tests assume, half of which gives the docked offset of -24.
        return game.getWindowManager().getDefaultDisplay().getWidth() - 48;
    }

    @Test
    public void iconAppearsAtSavedPositionWithConfiguredMenu() throws Exception {
        // Saves a right-edge position and y 200 under app id 8888018 before login, so the icon
        // should appear there.
        SdkHelper.saveLastX(game, "8888018", edge());
        SdkHelper.saveLastY(game, "8888018", 200);
        FloatView v = login();
        FloatViewController c = FloatViewController.getInstance();
        // Placement is waited for rather than asserted at once, since the layout params are set
        // after the icon appears.
        await("placed", 5, () -> c.getLayoutParams().y == 200);
        assertEquals(edge(), c.getLayoutParams().x);
        // hasBbs was cleared in setUp, so its turning true shows the menu config response has been
        // applied before the button visibilities are read.
        await("menu config", 5, () -> SdkConfig.hasBbs);
        assertEquals(VISIBLE, c.functionLeft.getVisibility());
        assertEquals(VISIBLE, c.newsRight.getVisibility());
        assertEquals(VISIBLE, c.serviceLeft.getVisibility());
    }

    @Test
    public void dragSnapsToTheNearestEdgeAndSavesIt() throws Exception {
        FloatView v = login();
        long t = SystemClock.uptimeMillis();
        // held 10 px from its corner, let go at (200, 260)
        touch(v, MotionEvent.ACTION_DOWN, 10, 10, t);
        touch(v, MotionEvent.ACTION_MOVE, 100, 130, t + 300);
        touch(v, MotionEvent.ACTION_MOVE, 200, 260, t + 600);
        touch(v, MotionEvent.ACTION_UP, 200, 260, t + 900);
        // The moves are 300 ms apart, so the release ends a drag, not a tap.
        settle(v);
        // x snaps to the right edge; the saved y is 250, the release point 260 less the 10 px at
        // which the icon was grabbed.
        assertEquals(edge(), (int) v.mPositionX);
        assertEquals(edge(), SdkHelper.getLastX(game, "8888018"), 0.5f);
        assertEquals(250f, SdkHelper.getLastY(game, "8888018"), 0.5f);
    }

    @Test
    public void idleIconDocksHalfHiddenAndATapOnlyRevealsIt() throws Exception {
        FloatView v = login();
        // The await gives 15 s of wall time, each round also advancing the looper 100 ms, so the
        // idle timer has time to fire.
        await("docked after 10 s", 15, () -> v.hide.get());
        settle(v);
        // Docked on the left, half of the 48 px icon is off screen: x is -24.
        assertEquals(-24, (int) v.mPositionX);
        tap(v);
        settle(v);
        // A tap on a docked icon only slides it back to x 0; the menu popup stays closed.
        assertFalse(v.hide.get());
        assertEquals(0, (int) v.mPositionX);
        assertFalse(FloatViewController.getInstance().popup.isShowing());
    }

    @Test
    public void tapOpensTheMenuWhichClosesAfterEightSeconds() throws Exception {
        FloatView v = login();
        // Drains queued main-looper work before and after the tap, so the popup's show has run
        // before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        tap(v);
        shadowOf(Looper.getMainLooper()).idle();
        FloatViewController c = FloatViewController.getInstance();
        assertTrue(c.popup.isShowing());
        // Timed with the wall clock from just after the menu opened; the 12 s await bounds the
        // wait.
        long opened = System.currentTimeMillis();
        await("menu closed", 12, () -> !c.popup.isShowing());
        assertTrue(System.currentTimeMillis() - opened > 7000);
    }

    @Test
    public void menuButtonsOpenTheCentreAtTheirPage() throws Exception {
        login();
        await("menu config", 5, () -> SdkConfig.hasBbs);
        FloatViewController c = FloatViewController.getInstance();
        View menu = c.popup.getContentView();
        // Index-aligned with modes: buttons[i] must start the centre with modes[i] as its mode
        // extra.
        String[] buttons = {"lrb_function", "rrb_news_center", "lrb_smart_service", "rrb_pop_account"};
        String[] modes = {"gift", "guide", "bbs", "account"};
        for (int i = 0; i < 4; i++) {
            menu.findViewById(ResourceUtil.getId(buttons[i], game)).performClick();
            // getNextStartedActivity takes the recorded start off Robolectric's queue, so each
            // round sees the start made by its own click.
            Intent started = shadowOf(game).getNextStartedActivity();
            assertEquals(FloatViewActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(modes[i], started.getStringExtra("mode"));
        }
        // After the menu buttons have opened the centre, the icon is no longer among the window
        // manager's views.
        assertTrue(icon() == null);
        // The help button opens the stub's help page in a browser view, not the centre.
        menu.findViewById(ResourceUtil.getId("lrb_pop_help", game)).performClick();
        Intent help = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals(base + "/page/help.html", help.getDataString());
    }

    /** Taps a float menu button: the icon goes and the centre is started for request code 1. */
    Intent openFromMenu(String button) {
        FloatViewController.getInstance().popup.getContentView().findViewById(ResourceUtil.getId(button, game)).performClick();
        assertTrue(icon() == null);
        // Removes the start from the queue, so repeated calls each read the start made by their
        // own click.
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        return started.intent;
    }

    @Test
    public void iconComesBackWhenTheCentreReturnsToTheGame() throws Exception {
        login();
        // Returning RESULT_CANCELED for the intent that was started for result delivers it to the
        // game, after which the icon is attached again.
        shadowOf(game).receiveResult(openFromMenu("rrb_pop_account"), Activity.RESULT_CANCELED, null);
        assertTrue(icon() != null);
    }

    @Test
    public void forumFromTheMenuShowsOnceLoaded() throws Exception {
        login();
        await("menu config", 5, () -> SdkConfig.hasBbs);
        Intent toForum = openFromMenu("lrb_smart_service");
        FloatViewActivity a = Robolectric.buildActivity(FloatViewActivity.class, toForum).setup().get();
        WebView web = GameBBsView.getInstance(a).webView;
        assertEquals(VISIBLE, vis(a, "egame_user_sdkloading"));
        // Robolectric's WebView loads nothing, so the client's onPageFinished is called by hand
        // with the last URL it was asked to load.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals(GONE, vis(a, "egame_user_sdkloading"));
        assertTrue(web.isShown());
        // opened on the guide: the forum page finishes while the guide shows, then its tab is tapped
        a.finish();
        // Returns to the game so the icon, and with it the menu, is back before the centre is
        // opened again from the menu.
        shadowOf(game).receiveResult(toForum, Activity.RESULT_CANCELED, null);
        FloatViewActivity g = Robolectric.buildActivity(FloatViewActivity.class, openFromMenu("rrb_news_center")).setup().get();
        WebView forum = GameBBsView.getInstance(g).webView;
        view(g, "egame_activity_rbbbs").performClick();
        assertEquals(VISIBLE, vis(g, "egame_user_sdkloading")); // this centre's forum is still loading
        view(g, "egame_activity_rbguide").performClick();
        shadowOf(forum).getWebViewClient().onPageFinished(forum, shadowOf(forum).getLastLoadedUrl());
        // With the guide tab showing, the forum's load finishing leaves the loading view up; only
        // selecting the forum tab again hides it.
        assertEquals(VISIBLE, vis(g, "egame_user_sdkloading"));
        view(g, "egame_activity_rbbbs").performClick();
        assertEquals(GONE, vis(g, "egame_user_sdkloading"));
        assertTrue(forum.isShown());
    }

    @Test
    public void unreachableMenuConfigHidesTheForum() throws Exception {
        // Port 1 on localhost makes the menu config request fail; hasBbs is set true first so the
        // wait below sees the failure clear it.
        SdkConfig.apiHost = "localhost:1";
        SdkConfig.hasBbs = true;
        login();
        await("flags cleared", 10, () -> !SdkConfig.hasBbs);
        assertEquals(GONE, FloatViewController.getInstance().serviceLeft.getVisibility());
        // The forum tab of a centre opened afterwards is hidden as well.
        assertEquals(GONE, vis(centre("account"), "egame_activity_rbbbs"));
    }

    @Test
    public void accountPageShowsUserSavesAutoLoginCloses() throws Exception {
        login();
        FloatViewActivity a = centre("account");
        // The account label, a fixed prefix and the phone, appears once the user info request has
        // returned.
        await("user info", 5, () -> text(a, "eagme_account_tv").equals("账号:" + phone));
        assertEquals(VISIBLE, vis(a, "egame_user_activity_account"));
        assertEquals(GONE, vis(a, "egame_user_sdkloading"));
        assertFalse(text(a, "egame_account_nickname").trim().isEmpty());
        ImageView avatar = (ImageView) view(a, "egame_account_titltpc");
        // The avatar is loaded once its drawable is no longer the loading placeholder set in
        // SdkHelper.avatarOptions.
        await("avatar", 5, () -> avatar.getDrawable() != SdkHelper.avatarOptions.loadingDrawable);
        // Tapping the auto-login row turns auto login off for this phone.
        view(a, "egame_account_autologin_rl").performClick();
        assertFalse(SdkHelper.getAutoLogin(a, phone));
        view(a, "egame_activity_finish").performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void userInfoErrorLeavesTheEmptyState() throws Exception {
        // Runs without login(), and expects the failed user info request to leave only the
        // ll_noData view showing.
        FloatViewActivity a = centre("account");
        await("empty state", 5, () -> vis(a, "ll_noData") == VISIBLE);
        assertEquals(GONE, vis(a, "ll_loading"));
        assertEquals(GONE, vis(a, "egame_user_activity_account"));
    }

    @Test
    public void bottomBarSwitchesAndBackWalksBackThenLeaves() throws Exception {
        login();
        // Waits for the menu config, so the guide page has its address before the centre opens.
        await("menu config", 5, () -> SdkConfig.hasNews);
        FloatViewActivity a = centre("guide");
        WebView web = (WebView) view(a, "egame_guide_webview");
        String url = base + "/page/guide.html";
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals(VISIBLE, vis(a, "egame_user_sdkloading"));
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(GONE, vis(a, "egame_user_sdkloading"));
        assertEquals(VISIBLE, vis(a, "egame_user_activity_guide"));
        view(a, "egame_activity_rbaccount").performClick();
        await("account", 5, () -> vis(a, "egame_user_activity_account") == VISIBLE);
        assertEquals(GONE, vis(a, "egame_user_activity_guide"));
        // Tapping the avatar opens the details page, which hides the bottom bar.
        view(a, "egame_account_titltpc").performClick();
        assertEquals(GONE, vis(a, "egame_activity_buttom"));
        // Three back presses: details to account page, then a toast without finishing, then the
        // activity finishes.
        back(a);
        assertEquals(VISIBLE, vis(a, "egame_user_activity_account"));
        assertEquals(VISIBLE, vis(a, "egame_activity_buttom"));
        back(a);
        assertEquals("再按一次返回游戏", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        back(a);
        assertTrue(a.isFinishing());
    }

    /**
     * Logs in, opens the account page, taps the avatar to reach the details page, waits for its
     * phone line, then taps the details avatar so the picture chooser shows; the avatar tests
     * start from that state.
     */
    FloatViewActivity details() throws Exception {
        login();
        FloatViewActivity a = centre("account");
        await("account", 5, () -> vis(a, "egame_user_activity_account") == VISIBLE);
        view(a, "egame_account_titltpc").performClick();
        await("details", 5, () -> text(a, "egame_detail_phone").equals("手机：" + phone));
        view(a, "egame_detail_avatar").performClick();
        assertEquals(VISIBLE, vis(a, "egame_detail_chooser"));
        return a;
    }

    /**
     * Writes a 20×10 PNG to f; the width 20 is what the gallery test checks to know the picked
     * picture became the avatar.
     */
    static File picture(File f) throws Exception {
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    @Test
    public void galleryPictureBecomesTheNewAvatar() throws Exception {
        FloatViewActivity a = details();
        // Back first closes the chooser and leaves the details page showing.
        back(a);
        assertEquals(GONE, vis(a, "egame_detail_chooser"));
        assertTrue(view(a, "egame_user_activity_account_detials").isShown());
        view(a, "egame_detail_avatar").performClick();
        view(a, "egame_detail_gallery").performClick();
        File pic = picture(new File(a.getCacheDir(), "pick.png"));
        // The next content resolver query gets this cursor, whose every column holds the path of
        // pick.png, so the gallery URI below resolves to that file.
        shadowOf(a.getContentResolver()).setCursor(new BaseCursor() {
            public boolean moveToFirst() { return true; }
            public int getColumnIndex(String c) { return 0; }
            public String getString(int i) { return pic.getPath(); }
            public void close() { }
        });
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The returned content URI is arbitrary; only the cursor above decides which file is read.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.test/images/7")));
        ImageView avatar = (ImageView) view(a, "egame_detail_avatar");
        await("new avatar", 10, () -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 20);
        // Exactly one upload request reached the stub for the new avatar.
        assertEquals(1, stub.requestCount("/api/v1/sns/user/image/upload.json"));
    }

    @Test
    public void failedCameraUploadShowsItsToast() throws Exception {
        FloatViewActivity a = details();
        // Port 1 makes the upload fail, so the failure toast is expected.
        SdkConfig.snsHost = "127.0.0.1:1";
        a.getApplicationInfo().targetSdkVersion = 34; // the manifest's: no file: Uri conversion
        view(a, "egame_detail_camera").performClick();
        // Writes the capture file before the result arrives, since no camera app runs to produce
        // it.
        picture(new File(Environment.getExternalStorageDirectory(), "camera.png"));
        Intent shot = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        // A capture result with an empty intent: the picture is read from the file, not from the
        // result data.
        shadowOf(a).receiveResult(shot, Activity.RESULT_OK, new Intent());
        await("toast", 10, () -> "头像上传失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void cancelledCameraLeavesTheAvatar() throws Exception {
        FloatViewActivity a = details();
        // Counted before the shot, so uploads made earlier in the test do not affect the check.
        int before = stub.requestCount("/api/v1/sns/user/image/upload.json");
        a.getApplicationInfo().targetSdkVersion = 34; // the manifest's, as above
        picture(new File(Environment.getExternalStorageDirectory(), "camera.png")); // left by an earlier shot
        view(a, "egame_detail_camera").performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // Waits 2 s of real time, then drains the looper, so an upload started by the cancelled
        // result would already show in the count.
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, stub.requestCount("/api/v1/sns/user/image/upload.json"));
    }

    static void back(Activity a) {
        // Sends a back key-down to onKeyDown and drains the looper, so posted work runs before the
        // next assert.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    FloatViewActivity centre(String mode) {
        // setup() takes the activity through create, start and resume, so its layout is ready when
        // returned.
        Intent i = new Intent(game, FloatViewActivity.class).putExtra("mode", mode);
        return Robolectric.buildActivity(FloatViewActivity.class, i).setup().get();
    }

    static View view(Activity a, String name) {
        // Views are found by resource name through ResourceUtil.getId, resolved against the given
        // activity.
        return a.findViewById(ResourceUtil.getId(name, a));
    }

    static int vis(Activity a, String name) {
        return view(a, name).getVisibility();
    }

    static String text(Activity a, String name) {
        return ((TextView) view(a, name)).getText().toString();
    }
}
