package egame.terminal.usersdk.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import egame.terminal.usersdk.TestSupport;
import egame.terminal.usersdk.customview.FloatViewActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Messages: the push dialog after login, the local store, the centre's list. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {
    private Activity game;

    @Before
    public void setUp() throws Exception {
        TestSupport.startStub();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        LoginPanel.init(game, null);
    }

    /** Logs in as far as the push dialog and waits for the answer; returns the push view. */
    private MessagePushView login() throws Exception {
        MessagePushView.getInstance(game).dialog2 = null;
        LoginPanel.getInstance().showPanel(game, "13900000001");
        MessagePushView v = MessagePushView.getInstance(game);
        long end = System.currentTimeMillis() + 10000;
        while (LoginPanel.isLoggingIn && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return v;
    }

    private String page(MessagePushView v) {
        return shadowOf(v.webView).getLastLoadData().data;
    }

    private int rows(String where) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(game.getDatabasePath("Message").getPath(), null, 0);
        try {
            return (int) android.database.DatabaseUtils.queryNumEntries(db, "Message", where);
        } finally {
            db.close();
        }
    }

    @Test
    public void pushShowsNewMessagesAndArrowsPage() throws Exception {
        MessagePushView v = login();
        assertTrue(v.dialog2.isShowing());
        assertEquals("Welcome", v.titleView.getText().toString());
        assertTrue(page(v).contains("Welcome to the stand-in game"));
        assertEquals(View.GONE, v.leftArrow.getVisibility());
        v.rightArrow.performClick();
        assertEquals("New gifts", v.titleView.getText().toString());
        assertTrue(page(v).contains("New gift packs"));
        assertEquals(View.VISIBLE, v.leftArrow.getVisibility());
        assertEquals(View.GONE, v.rightArrow.getVisibility());
        assertEquals(2, rows(null));
    }

    /** Opens the centre on the account tab and taps the message row. */
    private AccountMessageManager openList() {
        Intent i = new Intent(game, FloatViewActivity.class).putExtra("mode", "account");
        FloatViewActivity c = Robolectric.buildActivity(FloatViewActivity.class, i).setup().get();
        c.findViewById(ResourceUtil.getId("egame_account_message_rl", c)).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return AccountMessageManager.getInstance(c);
    }

    @Test
    public void centreListsStoredMessagesAndOpensOne() throws Exception {
        login().dialog2.dismiss();
        AccountMessageManager m = openList();
        assertTrue(m.isShowing());
        assertEquals(2, m.adapter.getCount());
        View row = m.adapter.getView(1, null, m.listView);
        assertEquals("New gifts", ((TextView) row.findViewById(ResourceUtil.getId("egame_messagelist_title", game))).getText().toString());
        assertEquals("GM", ((TextView) row.findViewById(ResourceUtil.getId("egame_messagelist_comefrom", game))).getText().toString());
        m.listView.performItemClick(row, 1, 1);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("New gifts", m.titleText.getText().toString());
        assertEquals("502", SdkHelper.getString2(game, "New gifts"));
    }
}
