package egame.terminal.usersdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import egame.terminal.usersdk.TestSupport;
import egame.terminal.usersdk.customview.FloatViewActivity;
import egame.terminal.usersdk.customview.floatview.FloatView;
import stubs.StubServer;

/** The float icon, its menu and the user centre, driven from a login against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FloatCenterTest {
    private static int seq;
    StubServer stub;
    Activity game;
    String phone;
    String base;

    @Before
    public void setUp() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        stub = TestSupport.startStub();
        base = "http://127.0.0.1:" + stub.httpPort();
        SdkConfig.clientSecret = "test-secret";
        SdkConfig.hasFunction = SdkConfig.hasNews = SdkConfig.hasBbs = false;
        SdkConfig.currentPage = "";
        game = Robolectric.buildActivity(Activity.class).setup().get();
        BasePage.activity = game;
        LoginPanel.isBusy = false;
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(game, game.getClass());
        shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        phone = "138" + String.format("%08d", (System.nanoTime() / 1000 + seq++) % 100000000);
        get("/api/v1/user/valid/get_code.json?client_id=8888018&type=102&phone=" + phone);
        get("/api/v1/user/register.json?client_id=8888018&username=" + phone + "&password=secret1&check_code=" + stub.lastCode(phone));
    }

    void get(String path) throws Exception {
        try (InputStream in = new URL(base + path).openStream()) {
            in.readAllBytes();
        }
    }

    static void await(String what, int seconds, BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(what, done.getAsBoolean());
    }

    FloatView icon() {
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews()) {
            if (v instanceof FloatView) return (FloatView) v;
        }
        return null;
    }

    /** Logs in through the login panel; the float icon follows. */
    FloatView login() throws Exception {
        SdkHelper.login(game, authCode -> { });
        LoginView login = LoginView.getInstance(game);
        login.phoneEdit.setText(phone);
        login.passwordEdit.setText("secret1");
        ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId("egame_login_btn_login", game)).performClick();
        await("float icon added", 10, () -> icon() != null);
        return icon();
    }

    static void touch(View v, int action, float x, float y, long t) {
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.onTouchEvent(e);
        e.recycle();
    }

    /** Runs the icon's scroller to its end, as the draw passes would. */
    static void settle(FloatView v) {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            v.computeScroll();
        }
    }

    int screenWidth() {
        return game.getWindowManager().getDefaultDisplay().getWidth();
    }

    @Test
    public void iconAppearsAtSavedPositionWithConfiguredMenu() throws Exception {
        SdkHelper.saveLastX(game, "8888018", screenWidth() - 48);
        SdkHelper.saveLastY(game, "8888018", 200);
        FloatView v = login();
        FloatViewController c = FloatViewController.getInstance();
        await("placed", 5, () -> c.getLayoutParams().y == 200);
        assertEquals(screenWidth() - 48, c.getLayoutParams().x);
        await("menu config", 5, () -> SdkConfig.hasBbs);
        assertEquals(View.VISIBLE, c.functionLeft.getVisibility());
        assertEquals(View.VISIBLE, c.newsRight.getVisibility());
        assertEquals(View.VISIBLE, c.serviceLeft.getVisibility());
        assertEquals(base + "/page/help.html", FloatViewController.helpUrl);
    }

    @Test
    public void dragSnapsToTheNearestEdgeAndSavesIt() throws Exception {
        FloatView v = login();
        long t = SystemClock.uptimeMillis();
        touch(v, MotionEvent.ACTION_DOWN, 10, 210, t);
        touch(v, MotionEvent.ACTION_MOVE, 100, 260, t + 300);
        touch(v, MotionEvent.ACTION_MOVE, 200, 300, t + 600);
        touch(v, MotionEvent.ACTION_UP, 200, 300, t + 900);
        settle(v);
        assertEquals(screenWidth() - 48, (int) v.mPositionX);
        assertTrue(v.isInRgiht());
        assertEquals(screenWidth() - 48, SdkHelper.getLastX(game, "8888018"), 0.5f);
        assertEquals(250f, SdkHelper.getLastY(game, "8888018"), 0.5f);
    }

    @Test
    public void idleIconDocksHalfHiddenAndATapOnlyRevealsIt() throws Exception {
        FloatView v = login();
        await("docked after 10 s", 15, () -> v.hide.get());
        settle(v);
        assertEquals(-24, (int) v.mPositionX);
        long t = SystemClock.uptimeMillis();
        touch(v, MotionEvent.ACTION_DOWN, 5, 5, t);
        touch(v, MotionEvent.ACTION_UP, 5, 5, t + 50);
        settle(v);
        assertFalse(v.hide.get());
        assertEquals(0, (int) v.mPositionX);
        assertFalse(FloatViewController.getInstance().popup.isShowing());
    }

    @Test
    public void tapOpensTheMenuWhichClosesAfterEightSeconds() throws Exception {
        FloatView v = login();
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        touch(v, MotionEvent.ACTION_DOWN, 5, 5, t);
        touch(v, MotionEvent.ACTION_UP, 5, 5, t + 50);
        shadowOf(Looper.getMainLooper()).idle();
        FloatViewController c = FloatViewController.getInstance();
        assertTrue(c.popup.isShowing());
        long opened = System.currentTimeMillis();
        await("menu closed", 12, () -> !c.popup.isShowing());
        assertTrue(System.currentTimeMillis() - opened > 7000);
        assertFalse(v.state.get());
    }

    @Test
    public void menuButtonsOpenTheCentreAtTheirPage() throws Exception {
        login();
        await("menu config", 5, () -> SdkConfig.hasBbs);
        FloatViewController c = FloatViewController.getInstance();
        View[] buttons = {c.functionLeft, c.newsRight, c.serviceLeft, c.popup.getContentView().findViewById(ResourceUtil.getId("rrb_pop_account", game))};
        String[] modes = {"gift", "guide", "bbs", "account"};
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].performClick();
            Intent started = shadowOf(game).getNextStartedActivity();
            assertEquals(FloatViewActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(modes[i], started.getStringExtra("mode"));
        }
        assertTrue(icon() == null);
        c.popup.getContentView().findViewById(ResourceUtil.getId("lrb_pop_help", game)).performClick();
        Intent help = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals(base + "/page/help.html", help.getDataString());
    }

    @Test
    public void unreachableMenuConfigLeavesOnlyTheAccountTab() throws Exception {
        SdkConfig.apiHost = "localhost:1";
        SdkConfig.hasBbs = true;
        login();
        FloatViewController c = FloatViewController.getInstance();
        await("flags cleared", 10, () -> !SdkConfig.hasBbs);
        assertEquals(View.GONE, c.serviceLeft.getVisibility());
        FloatViewActivity centre = centre("account").get();
        assertEquals(View.GONE, view(centre, "egame_activity_rbbbs").getVisibility());
        assertEquals(View.GONE, view(centre, "egame_activity_rbgift").getVisibility());
        assertEquals(View.VISIBLE, view(centre, "egame_activity_rbaccount").getVisibility());
    }

    ActivityController<FloatViewActivity> centre(String mode) {
        Intent i = new Intent(game, FloatViewActivity.class).putExtra("mode", mode);
        return Robolectric.buildActivity(FloatViewActivity.class, i).setup();
    }

    static View view(Activity a, String name) {
        return a.findViewById(ResourceUtil.getId(name, a));
    }

    static String text(Activity a, String name) {
        return ((TextView) view(a, name)).getText().toString();
    }
}
