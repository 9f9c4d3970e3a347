/*
 * Covers messages after login: the push dialog that MessagePushView shows, the Message SQLite
 * table that stores received messages, and the list in the account centre. Each test starts the
 * stub, clears SdkHelper.messageConfig and builds a new activity. It then calls login, which runs
 * the post-login step that fetches messages. The saved last timestamp decides what the next fetch
 * returns, so tests reset it to "0" when they need the server to send the same messages again.
 * rows reads the database directly to check what was stored.
 */
package egame.terminal.usersdk.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import egame.terminal.usersdk.TestSupport;
import egame.terminal.usersdk.customview.FloatViewActivity;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** Messages: the push dialog after login, the local store, the centre's list. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {
    Activity game;

    @Before
    public void setUp() throws Exception {
        TestSupport.startStub();
        SdkHelper.messageConfig = null; // each test has its own data directory
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // No game listener is needed; only the post-login message step is exercised.
        LoginPanel.init(game, null);
    }

    /** The step after login (LoginSuccessRunnable): the push dialog asks for new messages. */
    MessagePushView login() throws Exception {
        MessagePushView v = MessagePushView.getInstance(game);
        // the UI thread first handles what is pending, such as the dismissal of an earlier push dialog
        shadowOf(Looper.getMainLooper()).idle();
        // The view is a singleton that still holds the messages of an earlier login. Clearing them
        // lets the wait below see only this fetch's results.
        v.messages.clear();
        LoginPanel.getInstance().showPanel(game, "13900000001");
        // Stops once login ends, messages arrive, or 10 s pass, whichever comes first.
        for (long end = System.currentTimeMillis() + 10000; LoginPanel.isLoggingIn && v.messages.isEmpty()
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return v;
    }

    void shows(MessagePushView v, String title, String text) {
        assertEquals(title, v.titleView.getText().toString());
        // The text is checked as a substring of the HTML last loaded into the web view.
        assertTrue(shadowOf(v.webView).getLastLoadData().data.contains(text));
    }

    int rows(String where) {
        // Flag 0 is SQLiteDatabase.OPEN_READWRITE. A null where clause counts every row.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(game.getDatabasePath("Message").getPath(), null, 0);
        int n = (int) DatabaseUtils.queryNumEntries(db, "Message", where);
        db.close();
        return n;
    }

    AccountMessageManager openList() {
        // The "account" mode opens the account centre, and clicking the message row opens the
        // list. The looper is then given 2 s to load it.
        Intent i = new Intent(game, FloatViewActivity.class).putExtra("mode", "account");
        FloatViewActivity c = Robolectric.buildActivity(FloatViewActivity.class, i).setup().get();
        c.findViewById(ResourceUtil.getId("egame_account_message_rl", c)).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return AccountMessageManager.getInstance(c);
    }

    @Test
    public void pushShowsNewMessagesAndArrowsPage() throws Exception {
        MessagePushView v = login();
        assertTrue(v.pushDialog.isShowing());
        shows(v, "Welcome", "Welcome to the stand-in game");
        // On the first page only the right arrow shows. After paging right to the last message,
        // only the left arrow shows.
        assertEquals(View.GONE, v.leftArrow.getVisibility());
        v.rightArrow.performClick();
        shows(v, "New gifts", "New gift packs");
        assertEquals(View.VISIBLE, v.leftArrow.getVisibility());
        assertEquals(View.GONE, v.rightArrow.getVisibility());
        // Both pushed messages were also stored.
        assertEquals(2, rows(null));
    }

    @Test
    public void centreListsStoredMessagesAndOpensOne() throws Exception {
        login();
        AccountMessageManager m = openList();
        assertTrue(m.isShowing());
        assertEquals(2, m.adapter.getCount());
        // Position 1 is the second message. Clicking it opens a dialog with that message's title
        // and text.
        View row = m.adapter.getView(1, null, m.listView);
        assertEquals("GM", ((TextView) row.findViewById(ResourceUtil.getId("egame_messagelist_comefrom", game))).getText().toString());
        m.listView.performItemClick(row, 1, 1);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("New gifts", m.titleText.getText().toString());
        assertEquals("New gift packs are out.", ((TextView) ((ViewGroup) m.pageViews.get(1)).getChildAt(0)).getText().toString().trim());
    }

    @Test
    public void requestTimeIsSavedSoTheNextFetchIsEmptyAndCloses() throws Exception {
        // Closing the dialog saves the request time from the reply. With that timestamp the next
        // fetch returns nothing, so no dialog is shown.
        login().cancelButton.performClick();
        assertEquals("1700000600000", SdkHelper.getLastTimeStamp(game));
        MessagePushView v = login();
        assertFalse(v.pushDialog.isShowing());
        assertTrue(v.messages.isEmpty());
    }

    @Test
    public void dontShowAgainKeepsMessagesFromTheNextLogin() throws Exception {
        MessagePushView v = login();
        // With the box ticked before closing, the messages stay hidden even after the timestamp
        // reset makes the server send them again.
        v.checkBox.performClick();
        v.cancelButton.performClick();
        SdkHelper.saveLastTimeStamp(game, "0"); // the server sends both again
        assertFalse(login().pushDialog.isShowing());
    }

    @Test
    public void messagesClosedWithoutTheTickComeBackAtTheNextLogin() throws Exception {
        MessagePushView v = login();
        // Clicking twice leaves the box unticked, so the messages return. The visible right arrow
        // shows that both are back.
        v.checkBox.performClick();
        v.checkBox.performClick();
        v.cancelButton.performClick();
        SdkHelper.saveLastTimeStamp(game, "0");
        v = login();
        shows(v, "Welcome", "Welcome to the stand-in game");
        assertEquals(View.VISIBLE, v.rightArrow.getVisibility());
    }

    @Test
    public void failureClosesWithToast() throws Exception {
        String host = SdkConfig.host;
        // Nothing listens on port 1, so the fetch fails; the dialog closes and a network toast is
        // shown.
        SdkConfig.host = "127.0.0.1:1";
        assertFalse(login().pushDialog.isShowing());
        assertTrue(ShadowToast.showedToast("网络异常"));
        // a reply without its ext part fails the same way
        SdkConfig.host = host;
        MessagePushView v = login();
        // Reset so that the next check sees only the toast from the reply without ext.
        ShadowToast.reset();
        // Unquoted keys are accepted by org.json's lenient parser.
        new MessageListResponseHandler(v, game, new MessageListLoadCallback(v)).onSuccess(new JSONObject("{text:success}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(v.pushDialog.isShowing());
        assertTrue(ShadowToast.showedToast("网络异常"));
    }

    @Test
    public void emptyStoreShowsTheEmptyPage() {
        AccountMessageManager m = openList();
        assertFalse(m.isShowing());
        assertEquals(View.GONE, m.listView.getVisibility());
    }

    @Test
    public void messageSentTwiceIsStoredOnceAndAChangedOneReplaced() throws Exception {
        MessagePushView v = login();
        SdkHelper.saveLastTimeStamp(game, "0");
        login();
        // The second fetch resends both messages, but the row count stays at 2, so messages
        // already stored are not added again.
        assertEquals(2, rows(null));
        // A reply with the same message_id as a stored message but new content replaces that row:
        // still 2 rows, and one of them now holds 'new'.
        new MessageListResponseHandler(v, game, new MessageListLoadCallback(v)).onSuccess(new JSONObject("{text:success,ext:{request_time:9,message_list:"
                + "[{url_type:1,message_title:Welcome,message_id:501,message_content:new,end_time:0,start_time:x}]}}"));
        assertEquals(2, rows(null));
        assertEquals(1, rows("message_content='new'"));
    }
}
