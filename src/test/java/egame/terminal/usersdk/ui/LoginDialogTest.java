/*
 * Drives the login flow as a game does, through SdkHelper.login, loginWithToken and logout and the
 * example game activity, against a StubServer. setUp registers a fresh phone number on the stub
 * over plain HTTP, using the check code the stub recorded. Every test therefore starts with an
 * account that exists but has not yet logged in. Much SDK state is static, so setUp resets it and
 * tests call drain to let late requests finish. That state includes BasePage.activity,
 * LoginPanel.isBusy, the login button's last click time and the page singletons. Dialogs are found
 * through ShadowDialog, and overlay views through the shadow window manager.
 */
package egame.terminal.usersdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import egame.terminal.usersdk.CallBackListener;
import egame.terminal.usersdk.TestSupport;
import egame.terminal.usersdk.customview.floatview.FloatView;
import egame.terminal.usersdk.example.ExampleGameActivity;
import stubs.StubServer;

/** The login dialog as a game drives it, from SdkHelper against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LoginDialogTest {
    /**
     * The static counter is added to the time-based number, so two setUps in the same microsecond
     * still get different phone numbers.
     */
    private static int seq;
    private StubServer stub;
    private Activity activity;
    private String phone;
    private String received;
    /**
     * Stores the auth code that the SDK hands to the game; null means the game was never told of a
     * login.
     */
    private final CallBackListener game = new CallBackListener() {
        public void onLoginSuccess(String authCode) {
            received = authCode;
        }
    };

    @Before
    public void setUp() throws Exception {
        stub = TestSupport.startStub();
        // The same secret that saveAccount passes to PasswordLogin.
        SdkConfig.clientSecret = "test-secret";
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Pages are singletons sharing one static activity; a new test has a new one.
        BasePage.activity = activity;
        // Static, so it is cleared in case an earlier test left it set.
        LoginPanel.isBusy = false;
        allowClick();
        TestSupport.setTopActivity(activity);
        // nanoTime / 1000 gives microseconds, and % 100000000 keeps eight digits, zero-padded. The
        // phone number is always 11 digits starting with 139; for example, 12345 gives
        // 13900012345.
        phone = "139" + String.format("%08d", (System.nanoTime() / 1000 + seq++) % 100000000);
        get("/api/v1/user/valid/get_code.json?client_id=8888018&type=102&phone=" + phone);
        get("/api/v1/user/register.json?client_id=8888018&username=" + phone + "&password=secret1&check_code="
                + stub.lastCode(phone));
    }

    /** Clears the login button's 1.2 s debounce. */
    private static void allowClick() throws Exception {
        // The field is private and static, so it is reached by reflection and set with a null
        // receiver. Zero makes the last click look long past, so the next click passes the
        // debounce.
        Field last = LoginPanel.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
    }

    private void get(String path) throws Exception {
        // Uses the stub's plain HTTP port. Reading the whole reply ensures the stub has finished
        // handling the request before setUp moves on.
        try (InputStream in = new URL("http://127.0.0.1:" + stub.httpPort() + path).openStream()) {
            in.readAllBytes();
        }
    }

    /** Runs the main looper 100 ms at a time until the condition holds (network results come from other threads). */
    private static void await(String what, BooleanSupplier done) throws Exception {
        // At most 300 rounds, each advancing the looper clock by 100 ms and sleeping 10 ms of real
        // time, so about 30 s of looper time in total. The message names what never happened.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(what, done.getAsBoolean());
    }

    private View view(Dialog dialog, String name) {
        return dialog.findViewById(ResourceUtil.getId(name, activity));
    }

    private String text(Dialog dialog, String name) {
        return ((TextView) view(dialog, name)).getText().toString();
    }

    /** The newest dialog that holds the login panel. */
    private Dialog accountDialog() {
        // The last match in ShadowDialog's list wins. The result is null when no shown dialog
        // holds the login layout.
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (view(d, "egame_login_layout") != null) found = d;
        }
        return found;
    }

    /** Lets the after-login requests finish, so nothing arrives during the next test. */
    private static void drain() throws Exception {
        // 20 rounds of 200 ms give about 4 s of looper time for requests that are still running.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
    }

    private Dialog progress() {
        // The login panel's progress dialog; null when none is shown.
        return LoginPanel.getInstance().currentDialog;
    }

    private java.util.List<View> windowViews() {
        // Views added straight to the window manager, such as the login overlay and the float
        // icon, are not dialogs, so they are listed here.
        return ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
    }

    private int overlays() {
        int n = 0;
        for (View v : windowViews()) {
            // An overlay is recognised by the change-account button it contains.
            if (v.findViewById(ResourceUtil.getId("egame_btn_change_account", activity)) != null) n++;
        }
        return n;
    }

    /** Opens the dialog through SdkHelper.login and submits the login panel. */
    private LoginView submit(String account, String password) {
        // The dialog is shown synchronously, so accountDialog can find its login button right
        // away.
        SdkHelper.login(activity, game);
        LoginView login = LoginView.getInstance(activity);
        login.phoneEdit.setText(account);
        login.passwordEdit.setText(password);
        view(accountDialog(), "egame_login_btn_login").performClick();
        return login;
    }

    @Test
    public void wrongPasswordShowsTheErrorAndKeepsTheDialog() throws Exception {
        LoginView login = submit(phone, "wrong-pw");
        // A wrong password shows the error and keeps both the dialog and the panel open, with no
        // overlay left. The game is never called.
        await("error shown", () -> login.errorText.getVisibility() == View.VISIBLE);
        assertEquals("密码错误", login.errorText.getText().toString());
        assertTrue(accountDialog().isShowing());
        assertTrue(login.isShowing());
        assertEquals(0, overlays());
        assertNull(received);
    }

    @Test
    public void emptyPasswordSendsNothing() throws Exception {
        // A baseline of token requests. An empty password is rejected locally, so the count stays
        // the same and no progress dialog appears.
        int sent = stub.requestCount("/oauth/access_token");
        LoginView login = submit(phone, "");
        // One idle is enough, because this path makes no network call.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入帐号和密码", login.errorText.getText().toString());
        assertEquals(sent, stub.requestCount("/oauth/access_token"));
        assertNull(progress());
    }

    @Test
    public void unreachableServerShowsNetworkError() throws Exception {
        // Nothing listens on port 1, so the login request fails and the panel shows the network
        // error text.
        SdkConfig.serverHost = "localhost:1";
        LoginView login = submit(phone, "secret1");
        await("error shown", () -> login.errorText.getVisibility() == View.VISIBLE);
        assertEquals("网络异常，请检查网络后重试", login.errorText.getText().toString());
        assertTrue(login.isShowing());
    }

    /** Logs in once through PasswordLogin, which saves the account. */
    private void saveAccount() throws Exception {
        // An array, so the anonymous listener can set the flag.
        final boolean[] done = new boolean[1];
        // Logs in directly, which saves the account. onError does nothing, so a failed login
        // surfaces as the "account saved" wait failing.
        new PasswordLogin(activity, "8888018", "test-secret", phone, "secret1", "10070101").login(new LoginListener() {
            public void onSuccess() {
                done[0] = true;
            }

            public void onError(AuthError error, int code) {
            }
        });
        await("account saved", () -> done[0]);
    }

    @Test
    public void loginWithTokenUsesTheSavedAccount() throws Exception {
        saveAccount();
        // Stores an avatar URL under the phone's key, so the progress dialog below can show the
        // avatar view.
        SdkHelper.saveStringValue(activity, phone, "http://127.0.0.1:" + stub.httpPort() + "/img/avatar.png");
        int sent = stub.requestCount("/oauth/access_token");
        SdkHelper.loginWithToken(activity, phone, game);
        // The progress dialog with the account name appears synchronously, before any network
        // result.
        assertEquals("登录中...", text(progress(), "egame_tv_text"));
        assertEquals(phone, text(progress(), "egame_tv_account"));
        assertEquals(View.VISIBLE, view(progress(), "egame_progress_userpic").getVisibility());
        await("game got the code", () -> received != null);
        // No new access_token request: token login uses the saved account's token.
        assertEquals(sent, stub.requestCount("/oauth/access_token"));
        drain();
        assertEquals(0, overlays());
    }

    @Test
    public void progressDialogLoginButtonUsesTheSavedAccount() throws Exception {
        saveAccount();
        LoginPanel.init(activity, game);
        // Opens the progress dialog directly with the saved phone; its egame_pgbt button logs in
        // with the saved account.
        Dialog dialog = LoginPanel.getInstance().showProgressDialog(10000, phone, "");
        view(dialog, "egame_pgbt").performClick();
        assertEquals("登录中...", text(progress(), "egame_tv_text"));
        await("game got the code", () -> received != null);
        drain();
        assertEquals(0, overlays());
    }

    @Test
    public void withoutSavedAccountTokenLoginFallsBackToTheLoginPanel() throws Exception {
        // With an empty account name, token login falls back to the login panel; the visible error
        // text is the signal to wait for.
        SdkHelper.loginWithToken(activity, "", game);
        LoginView login = LoginView.getInstance(activity);
        await("panel shown", () -> login.errorText.getVisibility() == View.VISIBLE);
        assertTrue(login.isShowing());
        assertNull(received);
    }

    /**
     * Clicks every change-account button in any window view.
     */
    private void changeAccount() {
        for (View v : windowViews()) {
            View b = v.findViewById(ResourceUtil.getId("egame_btn_change_account", activity));
            if (b != null) b.performClick();
        }
    }

    @Test
    public void changeAccountDuringAFailedLoginLetsTheNextLoginThrough() throws Exception {
        // Change account is clicked while the wrong-password request is still in flight. Once that
        // error is shown, the debounce is cleared and the correct password must still reach the
        // game.
        LoginView login = submit(phone, "wrong-pw");
        changeAccount();
        await("error shown", () -> login.errorText.getVisibility() == View.VISIBLE);
        allowClick();
        login.phoneEdit.setText(phone);
        login.passwordEdit.setText("secret1");
        view(accountDialog(), "egame_login_btn_login").performClick();
        await("game got the code", () -> received != null);
        drain();
    }

    /** Logs in through the example game, dismisses the message push, and leaves the game. */
    private void firstGameLogsIn() throws Exception {
        // Logs in through the example game and closes its message push. drain runs before finish,
        // so no result arrives after the activity is gone.
        ExampleGameActivity first = TestSupport.startGame();
        TestSupport.submitLogin(first, phone, "secret1");
        await("first login", () -> first.received != null);
        MessagePushView.getInstance(first).pushDialog.dismiss();
        drain();
        first.finish();
    }

    @Test
    public void theGameStartedAgainLogsInWithTheSavedTokenAndGetsThePushAndTheIcon() throws Exception {
        firstGameLogsIn();
        // Counting before the second start shows that the auto login reuses the saved token.
        int sent = stub.requestCount("/oauth/access_token");
        ExampleGameActivity second = TestSupport.startGame();
        assertEquals("登录中...", text(progress(), "egame_tv_text"));
        await("second login", () -> second.received != null);
        assertEquals(sent, stub.requestCount("/oauth/access_token"));
        PanelInfo push = MessagePushView.getInstance(second).pushDialog;
        // The push dialog must be built on the second game, not on the finished first one.
        assertSame(second, ((ContextWrapper) push.getContext()).getBaseContext());
        push.dismiss();
        // Waited for after the push is closed; the float icon must be attached with the second
        // game as its context.
        await("float icon on the second game", () -> windowViews().stream()
                .anyMatch(v -> v instanceof FloatView && v.getContext() == second));
    }

    @Test
    public void withAutoLoginOffTheGameStartedAgainShowsTheLoginPanel() throws Exception {
        firstGameLogsIn();
        // Turns off auto login for the phone, so the second start shows the account dialog instead
        // of a progress dialog and sends no sso_login request.
        SdkHelper.saveAutoLogin(activity, false, phone);
        int sent = stub.requestCount("/oauth/sso_login");
        ExampleGameActivity second = TestSupport.startGame();
        assertTrue(accountDialog().isShowing());
        assertNull(progress());
        drain();
        assertNull(second.received);
        assertEquals(sent, stub.requestCount("/oauth/sso_login"));
    }

    @Test
    public void changeAccountDuringLoginDropsThePendingSuccess() throws Exception {
        saveAccount();
        SdkHelper.loginWithToken(activity, phone, game);
        // Token login adds one overlay; change account must remove it and show the login panel.
        assertEquals(1, overlays());
        changeAccount();
        assertEquals(0, overlays());
        assertTrue(accountDialog().isShowing());
        assertTrue(LoginView.getInstance(activity).isShowing());
        // isBusy clears once the pending success has been dropped. Advancing the looper 5 s more
        // then ensures that no late success reaches the game.
        await("pending success dropped", () -> !LoginPanel.isBusy);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(received);
        assertNull(progress());
    }

    @Test
    public void logoutClosesTheDialogsAndTheOverlay() throws Exception {
        // A correct login shows the progress dialog and one overlay. logout must close both at
        // once. The request already sent still completes and reaches the game, and the test waits
        // for that so it cannot land in the next test.
        submit(phone, "secret1");
        assertTrue(progress().isShowing());
        assertEquals(1, overlays());
        Dialog dialog = progress();
        SdkHelper.logout(activity);
        assertFalse(dialog.isShowing());
        assertEquals(0, overlays());
        await("login finished", () -> received != null);
        drain();
    }
}
