/*
 * Drives EgameBrowserActivity under Robolectric. setUp opens a page through UrlOpener and builds
 * the browser from the intent it started; each test then fakes WebView callbacks and history and
 * checks the bars, icons, title and result.
 */
package egame.terminal.usersdk.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import egame.terminal.usersdk.TestSupport;
import egame.terminal.usersdk.customview.floatview.EgameBrowserActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** The in-SDK browser: opened by UrlOpener, its link handling, bars, title and close. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    String page;
    EgameBrowserActivity browser;
    WebView web;
    ShadowWebView shadow;

    @Before
    public void setUp() throws Exception {
        // A page on the test server's plain port, so loading it needs no TLS.
        page = "http://127.0.0.1:" + TestSupport.startStub().httpPort() + "/page/guide.html";
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        UrlOpener.open(game, page);
        // The browser is built from the intent UrlOpener fired, so the url extra travels the same
        // path as in the app.
        browser = Robolectric.buildActivity(EgameBrowserActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        web = EgameBrowserActivity.getWebView(browser);
        shadow = shadowOf(web);
        // A single history entry, so there is nothing to go back to yet.
        shadow.pushEntryToHistory(page);
        shadow.performSuccessfulPageLoadClientCallbacks(); // later loads finish like real pages
    }

    View view(String name) {
        return browser.findViewById(ResourceUtil.getId(name, browser));
    }

    void icon(String drawable, String name) {
        // Compares resource ids, the one the background was created from against the named
        // drawable, since drawables do not compare by content.
        assertEquals(ResourceUtil.getDrawableId(drawable, browser), shadowOf(view(name).getBackground()).getCreatedFromResId());
    }

    @Test
    public void urlOpenerStartsItOnTheUrl() {
        assertEquals(page, shadow.getLastLoadedUrl());
        assertEquals(View.GONE, view("bottom").getVisibility());
    }

    @Test
    public void followedLinkStaysAndBarsFollowHistory() {
        String topic = page.replace("guide", "bbs_topic");
        // True, together with topic then being the last loaded URL, shows the browser loads the
        // link itself in the same WebView.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, topic));
        shadow.pushEntryToHistory(topic);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(topic, shadow.getLastLoadedUrl());
        assertEquals(View.VISIBLE, view("bottom").getVisibility());
        // With back history, the back button gets its active selector and forward shows its
        // inactive icon.
        icon("egame_browser_bottom_goback_selector", "goback");
        icon("ico_bottombar_next_unpress", "goforwrad");
        view("goback").performClick();
        assertEquals(1, shadow.getGoBackInvocations());
        shadow.getWebViewClient().onPageFinished(web, page);
        // After going back and the page finishing, the icons swap: back becomes inactive and
        // forward active.
        icon("ico_bottombar_back_unpress", "goback");
        icon("egame_browser_bottom_goforward_selector", "goforwrad");
        view("goforwrad").performClick();
        assertEquals(1, shadow.getGoForwardInvocations());
    }

    @Test
    public void refreshStopAndTitleFollowThePage() {
        View refresh = view("ivStopOrRefresh");
        refresh.performClick();
        assertEquals(1, shadow.getReloadInvocations());
        // The tag holds the button's next action: after a reload it reads stop, and after a stop
        // it reads refresh.
        assertEquals("stop", refresh.getTag());
        icon("egame_browser_icon_stop", "ivStopOrRefresh");
        refresh.performClick();
        assertEquals("refresh", refresh.getTag());
        icon("egame_browser_icon_break", "ivStopOrRefresh");
        // Mid-load progress shows the cancel icon; at 100 the received title, the refresh icon and
        // a hidden progress bar take over.
        shadow.getWebChromeClient().onProgressChanged(web, 40);
        icon("ico_bottombar_cancel_normal", "ivStopOrRefresh");
        shadow.getWebChromeClient().onReceivedTitle(web, "Guide");
        shadow.getWebChromeClient().onProgressChanged(web, 100);
        assertEquals("Guide", ((TextView) view("egame_activity_titiletv")).getText().toString());
        icon("ico_bottombar_refresh_normal", "ivStopOrRefresh");
        assertEquals(View.GONE, view("WebViewProgress").getVisibility());
    }

    @Test
    public void closeSetsResult1203() {
        view("egame_activity_finish").performClick();
        assertEquals(1203, shadowOf(browser).getResultCode());
        assertTrue(browser.isFinishing());
    }

    @Test
    public void backWithoutHistoryFinishesOnlyTheBrowser() {
        // With one history entry, back finishes the browser and leaves the result as
        // RESULT_CANCELED.
        browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(browser.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(browser).getResultCode());
    }

    @Test
    public void otherKeysGoOnToTheSystem() {
        // False from onKeyDown lets the system handle keys other than back.
        assertFalse(browser.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    }
}
