/*
 * Single shared controller for a floating button drawn over a host activity and its popup menu.
 * attach stores the activity, builds the FloatView and the popup with ten menu buttons, then
 * requests the server config, whose callback shows menu items and stores URLs. A tap on the float
 * view shows the popup on the side matching the view's position and starts the hide timer through
 * handler, and dismissing the popup stops that timer. A menu click closes the popup, removes the
 * float view, and starts FloatViewActivity in the mode picked by the button, or a view intent for
 * help.
 */
package egame.terminal.usersdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import egame.terminal.usersdk.customview.FloatViewActivity;
import egame.terminal.usersdk.customview.floatview.FloatView;

import java.util.Timer;
import java.util.TimerTask;

public class FloatViewController implements OnClickListener {
    private FloatView floatView;
    public LayoutParams layoutParams;
    PopupWindow popup;
    private View popView;

    private RadioGroup menuGroup;
    /**
     * Left and right copies of each menu item belong to the popup's two layouts; onClick treats
     * the two as the same item.
     */
    RadioButton functionLeft;
    RadioButton newsLeft;
    RadioButton serviceLeft;
    private RadioButton accountLeft;
    RadioButton functionRight;
    RadioButton newsRight;
    RadioButton serviceRight;
    private RadioButton accountRight;
    private RadioButton helpLeft;
    private RadioButton helpRight;
    /**
     * Host activity; attach and reattach replace it, and every inflate, resource lookup and
     * activity start uses the current value.
     */
    Activity activity;
    private static FloatViewController instance;

    /**
     * Default help page, replaced by the URL of the config element whose id is 835.
     */
    static String helpUrl = "http://www.portal.example/support/help";
    /**
     * Bound to the main looper, so its messages change the popup on the UI thread whichever thread
     * sends them.
     */
    volatile Handler handler = new ControllerHandler(this, Looper.getMainLooper());

    private FloatViewController() {
    }

    /**
     * Built when the controller is created; ControllerHandler may cancel it and set it to null,
     * and startHideTimer replaces it.
     */
    Timer timer = new Timer();
    TimerTask timerTask;

    /**
     * A new Timer is built on every call because ControllerHandler cancels the old one and sets it
     * to null, and a cancelled Timer cannot schedule again. A timer still set is cancelled first, so
     * its thread ends. The hide task fires after 8 * 1000 = 8000 ms.
     */
    final void startHideTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timerTask = new HideTimerTask(this);
        timer.schedule(timerTask, 8 * 1000);
    }

    /**
     * The first call creates the controller, and every later call returns that same object.
     */
    public static FloatViewController getInstance() {
        if (null == instance) {
            instance = new FloatViewController();
        }
        return instance;
    }

    /**
     * The activity must be stored first because setupPopup inflates and looks up resources through
     * it; fetchConfig comes last because its callback changes the visibility of the buttons that
     * setupPopup finds.
     */
    public void attach(Activity activity) {
        this.activity = activity;
        floatView = new FloatView(this.activity);
        setupPopup(floatView);
        fetchConfig();
    }

    /**
     * Clears only the four feature flags; gameId, gameName, the stored URLs and the buttons'
     * visibility are left as they are.
     */
    final void resetFlags() {
        SdkConfig.hasGame = false;
        SdkConfig.hasFunction = false;
        SdkConfig.hasNews = false;
        SdkConfig.hasBbs = false;
    }

    public void fetchConfig() {
        ParamBuilder params = new ParamBuilder();
        params.put("client_id", SdkConfig.clientId);
        params.put("vc", 230);

        // The request is made once with no retry, and the result arrives through
        // FloatConfigCallback.
        RequestConfig config = new RequestConfigBuilder().setRetry(0).setTimeout(1000).setThreadCount(2).build();
        HttpRequester.getInstance().get(buildConfigUrl(params), config, new FloatConfigCallback(this));
    }

    private String buildConfigUrl(ParamBuilder params) {
        StringBuilder buider = new StringBuilder();
        buider.append("https://").append(SdkConfig.apiHost).append("/api/v2/egame/online_sdk/show_game_float_chamber.json?").append(params.toString());
        return buider.toString();
    }

    private void setupPopup(FloatView floatView) {
        layoutParams = new LayoutParams();
        // Every branch sets TYPE_APPLICATION, so the window type is the same on every API level.
        if (Build.VERSION.SDK_INT < 19) {
            layoutParams.type = LayoutParams.TYPE_APPLICATION;
            if (Build.VERSION.SDK_INT == 10) {
                layoutParams.type = LayoutParams.TYPE_APPLICATION;
            }
        } else {
            layoutParams.type = LayoutParams.TYPE_APPLICATION;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // Not focusable, so key input stays with the app window beneath; no limits lets the view
        // be placed partly beyond the screen edges.
        layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
                | LayoutParams.FLAG_LAYOUT_NO_LIMITS;

        layoutParams.width = floatView.getViewWidth();
        layoutParams.height = floatView.getViewHeight();

        popView = activity.getLayoutInflater().inflate(
                ResourceUtil.getLayoutId("egame_user_sdk_popview", activity), null);
        menuGroup = (RadioGroup) popView.findViewById(ResourceUtil.getIdId("lmain_radio", activity));
        // No menu item starts out checked.
        menuGroup.clearCheck();
        functionLeft = (RadioButton) popView.findViewById(ResourceUtil.getIdId("lrb_function", activity));
        functionRight = (RadioButton) popView.findViewById(ResourceUtil.getIdId("rrb_function", activity));
        newsLeft = (RadioButton) popView.findViewById(ResourceUtil.getIdId("lrb_news_center", activity));
        newsRight = (RadioButton) popView.findViewById(ResourceUtil.getIdId("rrb_news_center", activity));
        serviceLeft = (RadioButton) popView.findViewById(ResourceUtil.getIdId("lrb_smart_service", activity));
        serviceRight = (RadioButton) popView.findViewById(ResourceUtil.getIdId("rrb_smart_service", activity));
        accountLeft = (RadioButton) popView.findViewById(ResourceUtil.getIdId("lrb_pop_account", activity));
        accountRight = (RadioButton) popView.findViewById(ResourceUtil.getIdId("rrb_pop_account", activity));
        helpLeft = (RadioButton) popView.findViewById(ResourceUtil.getIdId("lrb_pop_help", activity));
        helpRight = (RadioButton) popView.findViewById(ResourceUtil.getIdId("rrb_pop_help", activity));

        // All ten buttons send their clicks to this controller's onClick, which tells them apart
        // by view id.
        functionLeft.setOnClickListener(this);
        newsLeft.setOnClickListener(this);
        serviceLeft.setOnClickListener(this);
        accountLeft.setOnClickListener(this);

        functionRight.setOnClickListener(this);
        newsRight.setOnClickListener(this);
        serviceRight.setOnClickListener(this);
        accountRight.setOnClickListener(this);

        helpLeft.setOnClickListener(this);
        helpRight.setOnClickListener(this);

        // Focusable, and touchable outside with a transparent background drawable, so a tap
        // outside the popup dismisses it; on older Android versions, outside taps dismiss a popup
        // only when it has a background drawable.
        popup = new PopupWindow(popView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        popup.setBackgroundDrawable(dw);

        // On dismiss the float view is reset and message 1 is sent, which stops the hide timer.
        popup.setOnDismissListener(new PopupDismissListener(this, floatView));
        floatView.setParams(layoutParams);
        floatView.setListener(new FloatEventAdapter(this, floatView));
    }


    public void configureLayout(String layoutId) {
        View instancelayout = popView.findViewById(ResourceUtil.getIdId(layoutId, activity));
        WindowManager wm = activity.getWindowManager();
        // The division is done first, in integers: a display 1080 wide gives 1080 / 7 = 154, then
        // 154 * 5 = 770 pixels.
        int width = wm.getDefaultDisplay().getWidth() / 7 * 5;
        LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        instancelayout.setLayoutParams(lay);

    }


    @SuppressWarnings("deprecation")
    public void showPopup(final FloatView view) {
        int[] location = new int[2];
        Log.d("recod", view.toString());
        // location[1] is the view's y position in its window, and the popup is shown at that
        // height.
        view.getLocationInWindow(location);

        // When the view is not on the right, the left layout is shown and Gravity.LEFT is used
        // with an x offset of the view's width, so the popup opens just beside the button; the
        // else branch mirrors this with the right layout and Gravity.RIGHT.
        if (!view.isInRgiht()) {
            popView.setBackgroundDrawable(activity.getResources().getDrawable(
                    ResourceUtil.getDrawableId("egame_floatview_rbg", activity)));
            popView.findViewById(ResourceUtil.getIdId("egame_popr", activity)).setVisibility(View.GONE);
            popView.findViewById(ResourceUtil.getIdId("egame_popl", activity)).setVisibility(View.VISIBLE);

            configureLayout("egame_popl");
            popup.showAtLocation(view, Gravity.LEFT, view.getWidth(), location[1]);
        } else {
            popView.setBackgroundDrawable(activity.getResources().getDrawable(
                    ResourceUtil.getDrawableId("egame_floatview_lbg", activity)));
            popView.findViewById(ResourceUtil.getIdId("egame_popl", activity)).setVisibility(View.GONE);
            popView.findViewById(ResourceUtil.getIdId("egame_popr", activity)).setVisibility(View.VISIBLE);

            configureLayout("egame_popr");
            popup.showAtLocation(view, Gravity.RIGHT, view.getWidth(), location[1]);
        }
        ClickStats.recordPopupShow(activity);
    }


    public FloatView getFloatView() {
        return floatView;
    }

    public void setFloatView(FloatView floatView) {
        this.floatView = floatView;
    }

    public LayoutParams getLayoutParams() {
        return layoutParams;
    }

    /**
     * Only the activity is swapped and the config fetched again; the float view and popup built in
     * attach are kept.
     */
    public void reattach(Activity activity) {
        this.activity = activity;
        fetchConfig();

    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        Intent intent = new Intent(activity, FloatViewActivity.class);

        // Each button pair sets the "mode" extra for FloatViewActivity and records a click; an id
        // that matches no pair starts that activity with no mode extra.
        if (id == functionLeft.getId() || id == functionRight.getId()) {
            intent.putExtra("mode", "gift");
            ClickStats.recordGift(activity);
        } else if (id == newsLeft.getId() || id == newsRight.getId()) {
            intent.putExtra("mode", "guide");
            ClickStats.recordGuide(activity);
        } else if (id == serviceLeft.getId() || id == serviceRight.getId()) {
            intent.putExtra("mode", "bbs");
            ClickStats.recordBbs(activity);
        } else if (id == accountLeft.getId() || id == accountRight.getId()) {
            intent.putExtra("mode", "account");
            ClickStats.recordAccount(activity);
        } else if (id == helpLeft.getId() || id == helpRight.getId()) {
            Uri uri = Uri.parse(helpUrl);
            ClickStats.recordHelp(activity);
            // Below API 9 the intent that names FloatViewActivity is kept and gets the view action
            // and URI added; from 9 on, a plain view intent for the help URI replaces it.
            if (Build.VERSION.SDK_INT < 9) {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(uri);
            } else {
                intent = new Intent(Intent.ACTION_VIEW, uri);
            }
        }

        if (null != popup) {
            // Dismissing fires PopupDismissListener before the new activity starts; request code 1
            // goes back to the host activity's result handling.
            popup.dismiss();
        }
        LoginPanel.removeFloatView(activity);
        activity.startActivityForResult(intent, 1);

    }

}
