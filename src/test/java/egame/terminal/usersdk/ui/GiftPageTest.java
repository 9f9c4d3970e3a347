/*
 * Exercises the user centre's gift page under Robolectric against the stub server. open() attaches
 * the float controller to a bare activity, waits for the float config to set GiftPage.url and can
 * rewrite part of it to reach other stub answers; openAs() registers a phone and logs it in
 * through the example game. Both then build FloatViewActivity in "gift" mode and wait until the
 * first tab's list fragment has finished loading. Tests find rows by title, press their buttons,
 * drag the list to refresh or page, and count stub requests to see what was fetched. GiftPage.url
 * is static, so both openers clear it before waiting.
 */
package egame.terminal.usersdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import egame.terminal.usersdk.TestSupport;
import egame.terminal.usersdk.customview.FloatViewActivity;
import egame.terminal.usersdk.customview.listview.CustomListView;
import egame.terminal.usersdk.customview.tabpage.UnderlinePageIndicatorEx;
import egame.terminal.usersdk.example.ExampleGameActivity;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubs.StubServer;

/** The gift page of the user centre against the stand-in: lists, paging, claims, my gifts, detail, tabs. */
@RunWith(RobolectricTestRunner.class)
public class GiftPageTest {

    /**
     * The gift list endpoint; its request count tracks first loads, refreshes, paging and retries.
     */
    private static final String LIST = "/api/v2/mobile/gift/gift_list.json";
    private StubServer stub;
    private FloatViewActivity centre;
    /**
     * Set by openAs, so a test can open the centre again on the same logged-in game.
     */
    private ExampleGameActivity game;

    @Before
    public void setUp() throws Exception {
        stub = TestSupport.startStub();
    }

    /** The game fetches the float config (id 832 gives the list URL), then the centre opens on "gift". */
    private GiftListFragment open(String from, String to) {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        SdkHelper.initImageLoader(game);
        // Cleared so the wait below only passes once this attach's float config has set it.
        GiftPage.url = null;
        FloatViewController.getInstance().attach(game);
        waitFor(() -> GiftPage.url != null);
        // Rewrites part of the list URL to reach another stub answer, e.g. game_id=1001 to
        // game_id=4242 for an empty list.
        GiftPage.url = GiftPage.url.replace(from, to);
        return centre(game);
    }

    private GiftListFragment centre(Activity game) {
        // Stores the activity in the field that view(), text() and idle() read.
        centre = Robolectric.buildActivity(FloatViewActivity.class,
                new Intent(game, FloatViewActivity.class).putExtra("mode", "gift")).setup().get();
        return tab(0);
    }

    /**
     * Registers the phone and logs it in on the example game's login panel (changing account when a saved one
     * logs in by itself); once the float icon has its menu, the centre opens on "gift".
     */
    private GiftListFragment openAs(String phone) throws Exception {
        TestSupport.register(phone, "secret1");
        GiftPage.url = null;
        game = TestSupport.startGame();
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews()) {
            // A saved account may log in by itself; the change-account button in any window that
            // has one returns to the login form.
            View change = v.findViewById(ResourceUtil.getId("egame_btn_change_account", game));
            if (change != null) change.performClick();
        }
        TestSupport.await("no login pending", () -> !LoginPanel.isBusy);
        TestSupport.submitLogin(game, phone, "secret1");
        // The game has received the login result and the menu config has set the gift list URL.
        TestSupport.await("logged in, menu fetched", () -> game.received != null && GiftPage.url != null);
        return centre(game);
    }

    private GiftListFragment tab(int i) {
        // The fragment's list exists only once its view is created; the page is loaded when
        // loadingLayout is gone.
        waitFor(() -> fragment(i).listView != null);
        GiftListFragment f = fragment(i);
        waitFor(() -> f.loadingLayout.getVisibility() == View.GONE);
        return f;
    }

    private GiftListFragment fragment(int i) {
        // Fragments come from the pager's FragmentTabAdapter by tab index.
        return (GiftListFragment) ((FragmentTabAdapter) pager().getAdapter()).getItem(i);
    }

    private ViewPager pager() {
        return (ViewPager) view("egame_gift_viewpager");
    }

    private View tabView(int i) {
        // The indicator's first child holds one view per tab.
        return ((ViewGroup) ((ViewGroup) view("egame_gift_tab_indicator")).getChildAt(0)).getChildAt(i);
    }

    private View view(String name) {
        return centre.findViewById(ResourceUtil.getId(name, centre));
    }

    /** The on-screen row of the first item with this title, scrolled into view. */
    private View row(GiftListFragment f, String title) {
        int i = 0;
        while (!((GiftInfo) f.listView.getAdapter().getItem(i + f.listView.getHeaderViewsCount())).title.equals(title)) i++;
        f.listView.setSelection(i + f.listView.getHeaderViewsCount());
        idle();
        // Child index is the adapter position less the first visible one; e.g. one header and a
        // match at i 3 give position 4, child 0 if the list now starts at 4.
        return f.listView.getChildAt(i + f.listView.getHeaderViewsCount() - f.listView.getFirstVisiblePosition());
    }

    private TextView text(View row, String name) {
        return (TextView) row.findViewById(ResourceUtil.getId(name, centre));
    }

    /** Lets 50 ms pass on the main looper and draws a frame, which runs scroll animations on. */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        if (centre != null) {
            // The draw into a 320×480 bitmap runs the scroll animations that no real frame would
            // drive.
            centre.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888)));
        }
    }

    private void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            // The deadline is checked before each idle, so a condition still false after 10 s of
            // wall time fails the test.
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static void touch(View v, int action, float y) {
        long t = SystemClock.uptimeMillis();
        // x is fixed at 100; dispatchTouchEvent, unlike a direct onTouchEvent, goes through the
        // list's interception.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100, y, 0));
    }

    /** A finger drag from one height to another in small moves. */
    private void drag(View v, int from, int to) {
        touch(v, MotionEvent.ACTION_DOWN, from);
        // Steps of 10 px; from and to must differ by a multiple of 10 or the loop never reaches
        // to, e.g. 300 to 200 moves at 300, 290, …, 210.
        for (int y = from; y != to; y += from < to ? 10 : -10) touch(v, MotionEvent.ACTION_MOVE, y);
        touch(v, MotionEvent.ACTION_UP, to);
    }

    /** Drags the list up at its end, the way a user scrolls on to the next page. */
    private void scrollToEnd(CustomListView list) {
        // Selects the last item, then drags up 100 px at the end of the list.
        list.setSelection(list.getCount() - 1);
        idle();
        drag(list, 300, 200);
    }

    private JSONObject get(String path) throws Exception {
        try (InputStream in = new URL("https://" + SdkConfig.host + path).openStream()) {
            // The \A delimiter makes next() return the whole response body.
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    /** A token of another player (a one-key SMS account), for claims made from another device. */
    private String token(String imsi) throws Exception {
        // The token sits at ext.token_info.access_token of the SMS search answer for the given
        // IMSI.
        JSONObject t = get("/api/v1/user/register/sms/search.json?imsi=" + imsi).getJSONObject("ext").getJSONObject("token_info");
        return t.getString("access_token");
    }

    @Test
    public void claimableGiftsShowAndPageUpToTheTotal() {
        int before = stub.requestCount(LIST);
        GiftListFragment f = open("", "");
        // The first page holds 18 of the 20 gifts.
        assertEquals(18, f.giftAdapter.getCount());
        View row = row(f, "Gold pack");
        assertEquals("Gold x 2", text(row, "egame_gift_item_content_textView").getText().toString());
        assertEquals("剩余50", text(row, "egame_gift_item_remain_textView").getText().toString());
        waitFor(() -> stub.requestCount("/img/gift102.png") > 0);

        scrollToEnd(f.listView);
        // The second page brings the 20; the count is the first load plus one page request.
        waitFor(() -> f.giftAdapter.getCount() == 20);
        assertEquals(before + 2, stub.requestCount(LIST));
        scrollToEnd(f.listView);
        // A further scroll at the end, with 3 s of looper time, must not request another page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("all 20 loaded: no further page", before + 2, stub.requestCount(LIST));
        assertTrue("the footer shows there is no more", footerLabel(f.listView).isShown());
        assertEquals("已经到底部啦", footerLabel(f.listView).getText().toString());
    }

    /** The label of the list's load-more footer, which is on screen at the list's end. */
    private TextView footerLabel(CustomListView list) {
        // The footer is the last child on screen while the list sits at its end.
        ViewGroup foot = (ViewGroup) list.getChildAt(list.getChildCount() - 1);
        return (TextView) ((ViewGroup) foot.getChildAt(0)).getChildAt(1);
    }

    @Test
    public void pullingDownRefreshesTheList() {
        GiftListFragment f = open("", "");
        int before = stub.requestCount(LIST);
        // A 300 px drag down at the top starts a refresh, seen as the fresh state until the reload
        // ends.
        drag(f.listView, 100, 400);
        assertTrue(f.listView.getFreshState());
        waitFor(() -> !f.listView.getFreshState());
        assertEquals(before + 1, stub.requestCount(LIST));
        // The reload replaces the list rather than adding to it, so it still holds 18.
        assertEquals(18, f.giftAdapter.getCount());
    }

    @Test
    public void emptyAnswerShowsTheNoDataView() {
        GiftListFragment f = open("game_id=1001", "game_id=4242");
        assertEquals(View.VISIBLE, f.noDataLayout.getVisibility());
        assertEquals(View.GONE, f.listView.getVisibility());
    }

    @Test
    public void failureShowsTheErrorViewWhoseTapRetries() {
        GiftListFragment f = open("gift_list.json", "gone.json");
        assertEquals(View.VISIBLE, f.errorLayout.getVisibility());
        assertEquals(View.GONE, f.noDataLayout.getVisibility());
        f.getView().findViewById(ResourceUtil.getId("iv_error", centre)).performClick();
        // Tapping the error view retries, so the missing endpoint is asked a second time.
        waitFor(() -> stub.requestCount("/api/v2/mobile/gift/gone.json") == 2);
    }

    @Test
    public void claimAndSearchAgainChangeTheRow() throws Exception {
        GiftListFragment f = openAs("13900000101");
        TextView get = text(row(f, "Starter pack"), "egame_gift_item_get_textView");
        assertEquals("领取", get.getText().toString());
        get.performClick();
        // A claimed gift shows its claimed label and its button is disabled.
        waitFor(() -> "已领取".equals(get.getText().toString()));
        assertFalse(get.isEnabled());

        View row = row(f, "Gems pack");
        TextView search = text(row, "egame_gift_item_get_textView");
        assertEquals("淘号", search.getText().toString());
        assertEquals("0", text(row, "egame_gift_item_get_times_textView").getText().toString());
        search.performClick();
        // A search on a gift without codes raises the row's times count from 0 to 1.
        waitFor(() -> "1".equals(text(row, "egame_gift_item_get_times_textView").getText().toString()));
    }

    @Test
    public void claimRefusedForLackOfCodesTurnsTheRowToSearchAgain() throws Exception {
        GiftListFragment f = openAs("13900000112");
        View row = row(f, "Key pack");
        TextView get = text(row, "egame_gift_item_get_textView");
        assertEquals("领取", get.getText().toString());
        // another player takes the last code meanwhile
        get("/api/v2/mobile/gift/get_gift.json?gift_id=112&type=0&access_token=" + token("460009999900112"));
        get.performClick();
        // The refused claim switches the row to the search label with a count of 0.
        waitFor(() -> "淘号".equals(get.getText().toString()));
        assertEquals("0", text(row, "egame_gift_item_get_times_textView").getText().toString());
    }

    @Test
    public void myGiftsShowCodesCopyThemAndMarkExpiredOnes() throws Exception {
        openAs("13900000300");
        tabView(1).performClick();
        GiftListFragment mine = tab(1);
        View row = row(mine, "Launch pack");
        assertEquals("LAUNCH-301", text(row, "my_gift_activecode_textView").getText().toString());
        TextView copy = text(row, "my_gift_copy_textView");
        assertEquals("复制", copy.getText().toString());
        copy.performClick();
        ClipboardManager cm = (ClipboardManager) centre.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the row's code on the clipboard as its first item.
        assertEquals("LAUNCH-301", cm.getPrimaryClip().getItemAt(0).getText().toString());

        TextView expired = text(row(mine, "Beta pack"), "my_gift_copy_textView");
        assertEquals("已过期", expired.getText().toString());
        // An expired gift's copy button shows the expired label and is disabled.
        assertFalse(expired.isEnabled());
    }

    /** Logs the phone in, opens the centre and claims the gift: its row reads 已领取. */
    private GiftListFragment claimAs(String phone, String title) throws Exception {
        GiftListFragment f = openAs(phone);
        TextView get = text(row(f, title), "egame_gift_item_get_textView");
        get.performClick();
        waitFor(() -> "已领取".equals(get.getText().toString()));
        return f;
    }

    @Test
    public void listsAreThePlayersOwn() throws Exception {
        GiftListFragment f = claimAs("13900000104", "Energy pack");
        f.listView.setSelection(0);   // a pull-down at the top reloads the list
        idle();
        drag(f.listView, 100, 400);
        waitFor(() -> !f.listView.getFreshState());
        assertEquals("已领取", text(row(f, "Energy pack"), "egame_gift_item_get_textView").getText().toString());
        // Opens the centre again on the same game; its my gifts tab holds the code of the gift
        // just claimed.
        centre(game);
        assertTrue(text(row(tab(1), "Energy pack"), "my_gift_activecode_textView").getText().toString().startsWith("G104-"));
        // another account on the same device: the gift is still to claim, and its my gifts are empty
        assertEquals("领取", text(row(openAs("13900000204"), "Energy pack"), "egame_gift_item_get_textView").getText().toString());
        assertEquals(View.VISIBLE, tab(1).noDataLayout.getVisibility());
    }

    @Test
    public void myGiftsTabListsAGiftJustClaimed() throws Exception {
        claimAs("13900000105", "Pet pack");
        tabView(1).performClick();
        assertTrue(text(row(tab(1), "Pet pack"), "my_gift_activecode_textView").getText().toString().startsWith("G105-"));
    }

    @Test
    public void aRowOpensItsDetailAndBackReturnsAndRefreshes() {
        GiftListFragment f = open("", "");
        row(f, "Gold pack").performClick();
        WebView web = (WebView) view("egame_giftdetail_webview");
        assertEquals(View.VISIBLE, view("egame_user_giftdetail").getVisibility());
        assertEquals(View.GONE, view("egame_user_activity_gift").getVisibility());
        // The detail page replaces the list and loads the detail of gift 102, the Gold pack row.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/gift_detail.json?gift_id=102"));

        int before = stub.requestCount(LIST);
        centre.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(() -> view("egame_user_giftdetail").getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, view("egame_user_activity_gift").getVisibility());
        // Back hides the detail, shows the list again and reloads it with one list request.
        waitFor(() -> stub.requestCount(LIST) == before + 1);
    }

    /** Where the underline is drawn: its left edge in page widths. */
    private float underline() {
        UnderlinePageIndicatorEx u = (UnderlinePageIndicatorEx) view("egame_gift_underline");
        float[] left = new float[1];
        // Records the rect's left edge divided by its width; with equal-width tabs the underline
        // under tab 2, width w, spans 2w to 3w and gives 2.
        u.draw(new Canvas() {
            @Override
            public void drawRect(float l, float t, float r, float b, Paint p) {
                left[0] = l / (r - l);
            }
        });
        return left[0];
    }

    @Test
    public void tabsSwitchByTapAndSwipeAndMoveTheUnderline() {
        open("", "");
        assertEquals(0f, underline(), 0.01f);
        tabView(2).performClick();
        waitFor(() -> Math.abs(underline() - 2) < 0.01f);
        // The tap moves the underline to tab 2 and sets GiftPage.pageType to the tab's index.
        assertEquals(2, GiftPage.pageType);

        ViewPager p = pager();
        p.beginFakeDrag();
        // A rightward fake drag of 0.6 page widths goes back one page, from 2 to 1.
        p.fakeDragBy(p.getWidth() * 0.6f);
        p.endFakeDrag();
        waitFor(() -> Math.abs(underline() - 1) < 0.01f);
        assertEquals(1, p.getCurrentItem());
        assertEquals(1, GiftPage.pageType);
    }
}
