/*
 * Drives the SDK's account screens under Robolectric against a local StubServer: phone
 * registration with a verification code, the resend countdown, password reset, one-key SMS
 * registration and re-saving a stored account under the current client id. setUp gets a server
 * from TestSupport, sets the SDK's static fields and registers one number over plain HTTP, so
 * every test has one registered number and one unused one. Tests click views found by resource id
 * in the shown dialogs, read issued codes straight from the server with lastCode, and use
 * requestCount to prove whether a request was sent. Asynchronous results are waited for with
 * await, which advances the main looper and gives the server's threads real time.
 */
package egame.terminal.usersdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import egame.terminal.usersdk.CallBackListener;
import egame.terminal.usersdk.TestSupport;
import egame.terminal.usersdk.example.ExampleGameActivity;
import stubs.StubServer;

/** Register, reset password, one-key SMS and account sync against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RegisterFlowTest {
    /**
     * Static and only incremented, so two numbers made within the same microsecond still differ.
     */
    private static int seq;
    private StubServer stub;
    private Activity activity;
    /**
     * phone is never registered when a test starts; registered is registered in setUp.
     */
    private String phone, registered;
    /**
     * Set by onLoginSuccess below; tests wait for it to become non-null as the sign that the game
     * was handed an auth code.
     */
    private String received;
    private final CallBackListener game = new CallBackListener() {
        public void onLoginSuccess(String authCode) {
            received = authCode;
        }
    };

    @Before
    public void setUp() throws Exception {
        stub = TestSupport.startStub();
        SdkConfig.clientSecret = "test-secret";
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // These are static fields, so each test sets them again instead of keeping what the
        // previous test left.
        BasePage.activity = activity;
        LoginPanel.isBusy = false;
        TestSupport.setTopActivity(activity);
        phone = newPhone();
        // registered is then registered over HTTP: get_code with type 102 makes the server store a
        // code, lastCode reads it back, and register.json uses it with a password of valid length.
        registered = newPhone();
        get("/api/v1/user/valid/get_code.json?client_id=8888018&type=102&phone=" + registered);
        get("/api/v1/user/register.json?client_id=8888018&username=" + registered + "&password=secret1&check_code="
                + stub.lastCode(registered));
    }

    private static String newPhone() {
        // Eight digits from microseconds plus seq, mod 10^8 and zero-padded: 123456789012 + 3
        // gives 56789015, so the number is 13756789015, which passes the server's rule of 1
        // followed by ten digits.
        return "137" + String.format("%08d", (System.nanoTime() / 1000 + seq++) % 100000000);
    }

    private String get(String path) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:" + stub.httpPort() + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void await(String what, BooleanSupplier done) throws Exception {
        // At most 300 rounds: each advances the main looper by 100 ms of virtual time and then
        // sleeps 20 ms of real time so HTTP replies can arrive, about 6 s of real time in the
        // worst case.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Checked once more after the loop, so a result that arrives during the last sleep still
        // passes; otherwise the test fails with the given message.
        assertTrue(what, done.getAsBoolean());
    }

    /** The view in the newest shown dialog that has it. */
    private View find(String id) {
        View found = null;
        // Does not stop at the first hit. When several shown dialogs hold the id, the one later in
        // ShadowDialog's list wins, and the result is null when none holds it.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View v = d.findViewById(ResourceUtil.getId(id, activity));
            if (v != null) found = v;
        }
        return found;
    }

    private static String text(View v) {
        // Throws if the view is null or not a TextView, so a missing id fails the test here.
        return ((TextView) v).getText().toString();
    }

    private String progressText() {
        // Text of the LoginPanel's current dialog, or null when it has none; the SMS tests use the
        // null to see that the progress dialog has closed.
        Dialog d = LoginPanel.getInstance().currentDialog;
        return d == null ? null : text(d.findViewById(ResourceUtil.getId("egame_tv_text", activity)));
    }

    /** Opens the login dialog, taps "register" and asks for a code for the number. */
    private RegisterView requestCode(String number) {
        SdkHelper.login(activity, game);
        find("egame_login_register").performClick();
        RegisterView view = RegisterView.getInstance(activity);
        view.phoneEdit.setText(number);
        // Typing a number alone must enable the code button.
        assertTrue(view.verifyCodeButton.isEnabled());
        view.verifyCodeButton.performClick();
        return view;
    }

    private RegisterVerifyView verifyPanel() throws Exception {
        // Uses the unregistered number, so the server's type-102 code request succeeds.
        requestCode(phone);
        RegisterVerifyView verify = RegisterVerifyView.getInstance(activity);
        await("verify panel", verify::isShowing);
        return verify;
    }

    @Test
    public void registerShowsSuccessAndEnterGameLogsIn() throws Exception {
        RegisterVerifyView verify = verifyPanel();
        // The middle four digits are masked: 13756789015 shows as 137****9015.
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), text(find("egame_tv_varify_phone")));
        // The code that was actually issued, read from the server.
        verify.verifyEdit.setText(stub.lastCode(phone));
        verify.passwordEdit.setText("secret1");
        find("egame_varify_btn_complete").performClick();
        await("success panel", () -> RegisterSuccessView.getInstance(activity).isShowing());
        assertEquals(phone, text(find("egame_register_success_phone")));
        find("egame_register_success_enter_game").performClick();
        await("game got the code", () -> received != null);
        assertEquals(phone, AccountStore.getCurrentAccount(activity));
    }

    @Test
    public void existingPhoneShowsItsError() throws Exception {
        // For type 102 the server answers PHONE_EXISTS when an account already exists, so the view
        // must show that error and never open the verify panel.
        RegisterView view = requestCode(registered);
        await("error shown", () -> view.errorView.getVisibility() == View.VISIBLE);
        assertEquals("该手机号已注册，请直接登录", text(view.errorView));
        assertFalse(RegisterVerifyView.getInstance(activity).isShowing());
    }

    @Test
    public void emptyOrWrongCodeShowsCodeError() throws Exception {
        RegisterVerifyView verify = verifyPanel();
        verify.passwordEdit.setText("secret1");
        View complete = find("egame_varify_btn_complete");
        // The button shows as disabled, but performClick runs its listener anyway, so the empty
        // code is still submitted.
        assertFalse(complete.isEnabled());
        int checks = stub.requestCount("/api/v1/user/valid/verify_code.json");
        complete.performClick();
        await("empty code error", () -> verify.errorText.getVisibility() == View.VISIBLE);
        assertEquals("验证码错误", text(verify.errorText));
        // An unchanged count shows that the empty code is rejected before any verify_code request
        // is made.
        assertEquals(checks, stub.requestCount("/api/v1/user/valid/verify_code.json"));
        // Hidden again so the next await waits for a new error and cannot pass on the old one.
        verify.errorText.setVisibility(View.INVISIBLE);
        int registers = stub.requestCount("/api/v1/user/register.json");
        // The prefix makes the code differ from the issued one; register.json must then not be
        // called.
        verify.verifyEdit.setText("x" + stub.lastCode(phone));
        complete.performClick();
        await("wrong code error", () -> verify.errorText.getVisibility() == View.VISIBLE);
        assertEquals("验证码错误", text(verify.errorText));
        assertEquals(registers, stub.requestCount("/api/v1/user/register.json"));
    }

    /** The resend button counts down 60 s, then sends a new code and counts down again. */
    private void assertResend(TextView button, String number) throws Exception {
        // idle() runs the posted tasks, so the countdown's first text is set before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("60s后重新发送", text(button));
        assertFalse(button.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("30s后重新发送", text(button));
        // After 60 s of virtual time in total the countdown has ended and the button is enabled
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("重新发送", text(button));
        assertTrue(button.isEnabled());
        int sent = stub.requestCount("/api/v1/user/valid/get_code.json");
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("60s后重新发送", text(button));
        // Exactly one more get_code request shows that the click sends a new code as well as
        // restarting the countdown.
        await("new code sent", () -> stub.requestCount("/api/v1/user/valid/get_code.json") == sent + 1);
    }

    @Test
    public void resendOnRegisterAfterCountdown() throws Exception {
        assertResend(verifyPanel().sendAgainButton, phone);
    }

    private ResetPasswordView resetPanel(String number) throws Exception {
        SdkHelper.login(activity, game);
        return openReset(number);
    }

    /** From the login panel: forgot password, the phone, next. */
    private ResetPasswordView openReset(String number) {
        find("egame_login_forget_password").performClick();
        FindPasswordView find = FindPasswordView.getInstance(activity);
        find.phoneEdit.setText(number);
        find("egame_findpwd_next").performClick();
        return ResetPasswordView.getInstance(activity);
    }

    @Test
    public void resendOnResetAfterCountdown() throws Exception {
        // A registered number, so the server's type-103 code request succeeds.
        ResetPasswordView reset = resetPanel(registered);
        await("reset panel", reset::isShowing);
        assertResend(reset.sendAgainButton, registered);
    }

    @Test
    public void resetWorksAgainWhenTheGameStartsAgain() throws Exception {
        // The first game opens a reset panel and leaves it; the flow is then repeated in a second
        // game to check that it still works there.
        TestSupport.startGame();
        await("first reset panel", openReset(registered)::isShowing);
        ExampleGameActivity again = TestSupport.startGame();
        // Read after the second start, so the wait below counts only the code that the second
        // reset requests.
        int sent = stub.requestCount("/api/v1/user/valid/get_code.json");
        await("second reset panel", openReset(registered)::isShowing);
        assertEquals(registered.substring(0, 3) + "****" + registered.substring(7), text(find("egame_resertpwd_phone")));
        await("code sent", () -> stub.requestCount("/api/v1/user/valid/get_code.json") == sent + 1);
        assertEquals("60s后重新发送", text(find("btn_eagme_sent_again")));
        ((TextView) find("egame_et_resert_phone")).setText(stub.lastCode(registered));
        ((TextView) find("egame_resertpwd_newpwd")).setText("newpass1");
        // Enabled once both the code and the new password are filled in.
        assertTrue(find("egame_resertpwd_resert").isEnabled());
        find("egame_resertpwd_resert").performClick();
        // The auth code must reach the second game's listener.
        await("game got the code", () -> again.received != null);
    }

    @Test
    public void aCodeForAnotherNumberReplacesTheRunningCountdown() throws Exception {
        RegisterVerifyView verify = verifyPanel();
        // Moves the first countdown 20 s in before the panel is left and a code is asked for
        // another number.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        verify.title.performClick();
        assertFalse(verify.isShowing());
        RegisterView view = RegisterView.getInstance(activity);
        view.phoneEdit.setText(newPhone());
        view.verifyCodeButton.performClick();
        await("verify panel", verify::isShowing);
        List<String> shown = new ArrayList<String>();
        // Records every text the resend button gets from this point on.
        verify.sendAgainButton.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence t, int a, int b, int c) {
            }

            public void onTextChanged(CharSequence t, int a, int b, int c) {
            }

            public void afterTextChanged(Editable t) {
                shown.add(t.toString());
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Exactly 59 and 58 in two seconds: a fresh countdown for the new number, with no text
        // from the first one, which stood at about 40 s.
        assertEquals("[59s后重新发送, 58s后重新发送]", shown.toString());
    }

    @Test
    public void forgotPasswordChangesItOnTheServerAndLogsIn() throws Exception {
        ResetPasswordView reset = resetPanel(registered);
        await("reset panel", reset::isShowing);
        // The code issued for type 103 is read from the server.
        reset.codeEdit.setText(stub.lastCode(registered));
        reset.passwordEdit.setText("newpass1");
        find("egame_resertpwd_resert").performClick();
        await("game got the code", () -> received != null);
        assertEquals(registered, AccountStore.getCurrentAccount(activity));
        // StubServer.passwordLogin checks only grant_type, username and password, so any
        // client_secret works here.
        String login = "/oauth/access_token?grant_type=password&client_id=8888018&client_secret=s&username=" + registered;
        assertTrue(get(login + "&password=newpass1").contains("access_token"));
        // The old password must fail, which proves the server stored the new one.
        assertFalse(get(login + "&password=secret1").contains("access_token"));
    }

    @Test
    public void forgotPasswordForUnknownPhoneShowsItsError() throws Exception {
        // For type 103 the server answers PHONE_UNKNOWN and stores no code, so lastCode stays
        // null.
        ResetPasswordView reset = resetPanel(phone);
        FindPasswordView find = FindPasswordView.getInstance(activity);
        await("error shown", () -> find.errorText.getVisibility() == View.VISIBLE);
        assertEquals("该手机号未注册", text(find.errorText));
        assertFalse(reset.isShowing());
        assertNull(stub.lastCode(phone));
    }

    private ShadowSmsManager oneKey(String imsi) {
        // The IMSI is set before login so that the one-key SMS flow, started by the register tap,
        // can read it.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(imsi);
        SdkHelper.login(activity, game);
        find("egame_login_register").performClick();
        return shadowOf(SmsManager.getDefault());
    }

    @Test
    public void oneKeySmsSendsToTheCentreAndLogsIn() throws Exception {
        ShadowSmsManager sms = oneKey("460030123456789");
        assertEquals("注册中...", progressText());
        await("sms sent", () -> sms.getLastSentTextMessageParams() != null);
        // The telecom number from the server's sms/channel.json reply.
        assertEquals("1065900", sms.getLastSentTextMessageParams().getDestinationAddress());
        String body = sms.getLastSentTextMessageParams().getText();
        assertTrue(body, body.startsWith("eur78888018") && body.endsWith("f460030123456789" + "810070101"));
        await("game got the code", () -> received != null);
        // The server makes auth codes with the prefix ac.
        assertTrue(received.startsWith("ac"));
        // The server's sms/search derives the phone from the IMSI's last ten digits:
        // 460030123456789 gives 0123456789, so the account is 10123456789.
        assertEquals("10123456789", AccountStore.getCurrentAccount(activity));
    }

    @Test
    public void oneKeySmsWithUnknownCarrierShowsRetryThenPhoneForm() throws Exception {
        // With this IMSI the test expects no SMS at all: a retry prompt, then the phone form with
        // the progress dialog closed, and no auth code for the game.
        ShadowSmsManager sms = oneKey("310260000000000");
        await("retry shown", () -> "短信登录失败，是否重试？".equals(progressText()));
        await("phone form", () -> RegisterView.getInstance(activity).isShowing() && progressText() == null);
        assertNull(sms.getLastSentTextMessageParams());
        assertNull(received);
    }

    /** Logs in by password, then stores the account as if another game (client id 1234) had saved it. */
    private String accountFromOtherClient() throws Exception {
        // A one-element array, so the anonymous listener can set a flag that the await lambda
        // reads.
        final boolean[] done = new boolean[1];
        new PasswordLogin(activity, "8888018", "test-secret", registered, "secret1", "10070101").login(new LoginListener() {
            public void onSuccess() {
                done[0] = true;
            }

            public void onError(AuthError error, int code) {
            }
        });
        await("logged in", () -> done[0]);
        // Stores the token it got under client id 1234, and returns the pub token so the caller
        // can check later that it was replaced.
        AccountStore.saveAccount(activity, AccountStore.getStoredToken(activity), "1234", registered);
        return AccountStore.getPubToken(activity);
    }

    @Test
    public void syncAccountResavesItUnderTheCurrentClientId() throws Exception {
        String old = accountFromOtherClient();
        final OAuthToken[] got = new OAuthToken[1];
        TokenListener listener = new TokenListener() {
            public void onSuccess(OAuthToken token, String extra) {
                got[0] = token;
            }

            public void onError(String msg) {
            }
        };
        // Returns true here because the stored client id differs.
        assertTrue(TokenManager.syncAccount(activity, "8888018", "test-secret", "10070101", listener));
        await("new token", () -> got[0] != null);
        // After the sync the stored client id is the current one, the pub token is the new access
        // token and the current account is unchanged.
        assertEquals("8888018", AccountStore.getStoredClientId(activity));
        assertEquals(got[0].getAccessToken(), AccountStore.getPubToken(activity));
        assertFalse(old.equals(AccountStore.getPubToken(activity)));
        assertEquals(registered, AccountStore.getCurrentAccount(activity));
        // A second call, with the account already under 8888018, must return false.
        assertFalse(TokenManager.syncAccount(activity, "8888018", "test-secret", "10070101", listener));
    }
}
