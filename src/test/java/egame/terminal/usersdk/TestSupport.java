package egame.terminal.usersdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import egame.terminal.usersdk.example.ExampleGameActivity;
import egame.terminal.usersdk.ui.ResourceUtil;
import egame.terminal.usersdk.ui.SdkConfig;

import stubs.StubServer;

/**
 * Test helper: one stand-in server (stubs/StubServer) per JVM, started on first use, and every SdkConfig
 * host pointed at it (the hosts at its TLS port, the statistics address at its plain port); the example game's start and
 * login as a player goes through them.
 */
public class TestSupport {

    private static StubServer stub;

    public static synchronized StubServer startStub() throws Exception {
        if (stub == null) {
            stub = StubServer.start();
        }
        String http = "127.0.0.1:" + stub.httpPort(), https = "localhost:" + stub.httpsPort();
        SdkConfig.host = https;
        SdkConfig.giftApiHost = https;
        SdkConfig.userApiHost = https;
        SdkConfig.serverHost = https;
        SdkConfig.apiHost = https;
        SdkConfig.snsHost = https;
        SdkConfig.reportUrl = "http://" + http + StubServer.REPORT_PATH;
        return stub;
    }

    private static void get(String path) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:" + startStub().httpPort() + path).openStream()) {
            in.readAllBytes();
        }
    }

    /** Registers the phone on the stand-in with a code it issued, as the register page does. */
    public static void register(String phone, String password) throws Exception {
        get("/api/v1/user/valid/get_code.json?client_id=8888018&type=102&phone=" + phone);
        get("/api/v1/user/register.json?client_id=8888018&username=" + phone + "&password=" + password
                + "&check_code=" + stub.lastCode(phone));
    }

    /** Starts the example game as the task's top activity; its onCreate calls SdkHelper.login. */
    public static ExampleGameActivity startGame() {
        ActivityController<ExampleGameActivity> controller = Robolectric.buildActivity(ExampleGameActivity.class);
        setTopActivity(controller.get());
        return controller.setup().get();
    }

    /** Makes the activity the task's top one, which the SDK checks before it shows its dialogs. */
    public static void setTopActivity(Activity activity) {
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(activity, activity.getClass());
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(top));
    }

    /** Types the account and password into the login panel of the newest dialog and taps 登录. */
    public static void submitLogin(Context context, String phone, String password) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(ResourceUtil.getId("egame_et_login_phone", context))).setText(phone);
        ((EditText) dialog.findViewById(ResourceUtil.getId("egame_et_login_password", context))).setText(password);
        dialog.findViewById(ResourceUtil.getId("egame_login_btn_login", context)).performClick();
    }

    /** Runs the main looper 100 ms at a time until the condition holds (network results come from other threads). */
    public static void await(String what, BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(what, done.getAsBoolean());
    }
}
