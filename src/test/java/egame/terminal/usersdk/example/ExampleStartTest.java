package egame.terminal.usersdk.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import egame.terminal.usersdk.TestSupport;
import egame.terminal.usersdk.ui.ResourceUtil;
import stubs.StubServer;

/**
 * The start: the example game opens the SDK through SdkHelper.login, against the stand-in server.
 * It prints what the login dialog shows, logs in with an account registered on the stand-in, and prints
 * what the game received.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ExampleStartTest {

    @Test
    public void gameOpensTheLoginDialogAndReceivesTheLogin() throws Exception {
        StubServer stub = TestSupport.startStub();
        String phone = "13800138000";
        get(stub, "/api/v1/user/valid/get_code.json?client_id=8888018&type=102&phone=" + phone);
        get(stub, "/api/v1/user/register.json?client_id=8888018&username=" + phone + "&password=example1&check_code="
                + stub.lastCode(phone));

        ActivityController<ExampleGameActivity> controller = Robolectric.buildActivity(ExampleGameActivity.class);
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(controller.get(), ExampleGameActivity.class);
        shadowOf((ActivityManager) controller.get().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(top));
        ExampleGameActivity game = controller.setup().get();

        Dialog dialog = ShadowDialog.getLatestDialog();
        View panel = dialog.findViewById(ResourceUtil.getId("egame_login_layout", game));
        assertNotNull("login panel", panel);
        assertEquals(View.VISIBLE, panel.getVisibility());
        System.out.println("login dialog shows:");
        print(panel);

        ((EditText) panel.findViewById(ResourceUtil.getId("egame_et_login_phone", game))).setText(phone);
        ((EditText) panel.findViewById(ResourceUtil.getId("egame_et_login_password", game))).setText("example1");
        panel.findViewById(ResourceUtil.getId("egame_login_btn_login", game)).performClick();
        for (int i = 0; i < 300 && game.received == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertNotNull("the game's listener was called", game.received);
    }

    private static void get(StubServer stub, String path) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:" + stub.httpPort() + path).openStream()) {
            in.readAllBytes();
        }
    }

    /** Prints the visible texts and hints of a view tree, one a line. */
    private static void print(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String text = t.getText().toString();
            String hint = t.getHint() == null ? "" : t.getHint().toString();
            if (!text.isEmpty() || !hint.isEmpty()) {
                System.out.println("  [" + v.getClass().getSimpleName() + "] " + (text.isEmpty() ? "(" + hint + ")" : text));
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
