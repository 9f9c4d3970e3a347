package egame.terminal.usersdk.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import egame.terminal.usersdk.TestSupport;
import egame.terminal.usersdk.ui.ResourceUtil;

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
        String phone = "13800138000";
        TestSupport.register(phone, "example1");
        ExampleGameActivity game = TestSupport.startGame();

        View panel = ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId("egame_login_layout", game));
        assertNotNull("login panel", panel);
        assertEquals(View.VISIBLE, panel.getVisibility());
        System.out.println("login dialog shows:");
        print(panel);

        TestSupport.submitLogin(game, phone, "example1");
        TestSupport.await("the game's listener was called", () -> game.received != null);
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
