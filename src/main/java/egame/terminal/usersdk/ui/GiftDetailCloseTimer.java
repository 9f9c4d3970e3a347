package egame.terminal.usersdk.ui;

import egame.terminal.usersdk.customview.FloatViewActivity;

/**
 * When the countdown ends, hides the gift detail and shows and refreshes the bottom bar and
 * gift page for the host activity. Status updates are ignored.
 */
public class GiftDetailCloseTimer implements CountdownCallback {
    final FloatViewActivity activity;
    public GiftDetailCloseTimer(FloatViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTick(int message) {
    }

    @Override
    public void onFinish() {
        GiftDetailLauncher.getInstance(FloatViewActivity.getHostActivity(activity)).hide();
        BottomBarView.getInstance(FloatViewActivity.getHostActivity(activity)).show();
        GiftPage.getInstance(FloatViewActivity.getHostActivity(activity)).show();
        GiftPage.getInstance(FloatViewActivity.getHostActivity(activity)).refresh();
    }

}
