/*
 * Opens the user centre on its forum page and checks the WebView wiring of GameBBsView under
 * Robolectric. setUp starts the stub server, initialises LoginPanel on a bare activity so the
 * float icon requests the menu config, and polls until SdkConfig.hasBbs turns true before building
 * FloatViewActivity in "bbs" mode. Tests call the WebViewClient, WebChromeClient and
 * DownloadListener the page installed, then check dialogs, activity results, started intents and
 * the shadow WebView's record.
 */
package egame.terminal.usersdk.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.*;
import android.webkit.*;
import android.widget.*;

import egame.terminal.usersdk.TestSupport;
import egame.terminal.usersdk.customview.FloatViewActivity;
import egame.terminal.usersdk.utils.floatviewpages.GameBBsView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** The centre's forum page: its address from the float config, history, JS, uploads, downloads. */
@RunWith(RobolectricTestRunner.class)
public class ForumTest {
    String forum;
    FloatViewActivity centre;
    GameBBsView bbs;
    ShadowWebView shadow;

    @Before
    public void setUp() throws Exception {
        // The forum address the tests expect, on the stub's HTTP port.
        forum = "http://127.0.0.1:" + TestSupport.startStub().httpPort() + "/page/bbs.html";
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Cleared so the poll below only ends once this run's menu config has arrived.
        SdkConfig.hasBbs = false;
        LoginPanel.init(game, null);
        LoginPanel.getInstance(); // attaches the float icon, which asks for the menu config
        // Polls for up to 10 s of wall time, draining the main looper each round so the config
        // callback can run on it.
        for (long end = System.currentTimeMillis() + 10000; !SdkConfig.hasBbs && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent i = new Intent(game, FloatViewActivity.class).putExtra("mode", "bbs");
        centre = Robolectric.buildActivity(FloatViewActivity.class, i).setup().get();
        bbs = GameBBsView.getInstance(centre);
        shadow = shadowOf(bbs.webView);
        // Puts the home page first in the shadow history; a second entry then gives goBack
        // somewhere to go.
        shadow.pushEntryToHistory(forum);
    }

    /** Presses a JS dialog button, which must be on screen. */
    static void press(int which) {
        // The latest dialog Robolectric recorded; the button must be visible, so a button the
        // dialog does not show fails before it is clicked.
        Button b = ShadowAlertDialog.getLatestAlertDialog().getButton(which);
        assertEquals(View.VISIBLE, b.getVisibility());
        b.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadsTheForumFromTheFloatConfig() {
        assertTrue(bbs.isShowing());
        assertEquals(forum, shadow.getLastLoadedUrl());
    }

    @Test
    public void backKeyWalksTheHistory() {
        String topic = forum.replace("bbs.html", "bbs_topic.html");
        // A link inside the forum is handled by the client itself, which returns true.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(bbs.webView, topic));
        shadow.pushEntryToHistory(topic);
        assertTrue(centre.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // The back key is consumed by the page: it goes back once in history and the centre stays
        // open.
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(centre.isFinishing());
    }

    @Test
    public void jsDialogsAnswerThePage() {
        // The callbacks do nothing; the answers are read back from the result objects and their
        // shadows.
        JsResult alert = new JsResult(r -> { }), confirm = new JsResult(r -> { });
        shadow.getWebChromeClient().onJsAlert(bbs.webView, forum, "hi", alert);
        // An alert is answered at once, with no button to press.
        assertTrue(alert.getResult());
        shadow.getWebChromeClient().onJsConfirm(bbs.webView, forum, "sure?", confirm);
        // The neutral button cancels the confirm.
        press(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(shadowOf(confirm).wasCancelled());
        JsPromptResult prompt = new JsPromptResult(r -> { });
        shadow.getWebChromeClient().onJsPrompt(bbs.webView, forum, "name?", "", prompt);
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("Ann");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Ann", prompt.getStringResult());
    }

    @Test
    public void fileChooserAnswersReachThePageEachTime() {
        // Cast to the page's own chrome client to reach openFileChooser.
        GameBBsView.EgameWebChromeClient chrome = (GameBBsView.EgameWebChromeClient) shadow.getWebChromeClient();
        int[] results = {Activity.RESULT_OK, Activity.RESULT_OK, Activity.RESULT_CANCELED};
        for (int n = 0; n < results.length; n++) {
            // Starts at "none", so a callback that is never called fails the check, while a cancel
            // must deliver null.
            Object[] got = {"none"};
            chrome.openFileChooser(v -> got[0] = v, "");
            Uri file = Uri.parse("content://files/" + n);
            // Each round starts a new chooser and answers it: OK delivers the URI, CANCELED
            // delivers null, so each callback gets exactly its own answer.
            shadowOf(centre).receiveResult(shadowOf(centre).getNextStartedActivityForResult().intent, results[n],
                    new Intent().setData(file));
            assertEquals(results[n] == Activity.RESULT_OK ? file : null, got[0]);
        }
    }

    @Test
    public void downloadGoesToTheSystem() {
        String apk = forum.replace("page/bbs.html", "download/game.apk");
        // A download of 15 bytes from the page is handed to the system as an ACTION_VIEW of the
        // same URL.
        shadow.getDownloadListener().onDownloadStart(apk, "ua", "", "", 15);
        Intent i = shadowOf(centre).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(apk, i.getDataString());
    }

    @Test
    public void closingReleasesThePageButKeepsTheAddress() {
        centre.finish();
        // Finishing the centre destroys the WebView and hides the page, while the instance keeps
        // the forum address as homeUrl.
        assertTrue(shadow.wasDestroyCalled());
        assertFalse(bbs.isShowing());
        assertEquals(forum, GameBBsView.getInstance(centre).homeUrl);
    }
}
