/*
 * Base for page managers that share one Activity, kept in a static field that every constructor
 * overwrites; the static helpers and UserInfoHandler read device and account values through it.
 * The constructor wires the window manager, an ActionDispatcher, the ImageLoader and ToastUtil
 * from that Activity. loadUserInfo sends the common parameters to the user-info endpoint, and
 * UserInfoHandler hands each returned user to onItemLoaded. Subclasses must assign contentView and
 * the loading, empty and error views before show, hide, findViewByName, showLoading or showEmpty
 * are called.
 */
package egame.terminal.usersdk.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * 各Page Manager的基类
 */
public abstract class BasePage {


    public TextView title;
    protected View rootView;
    protected View contentView;
    protected WindowManager windowManager;
    protected ActionDispatcher httpClient;
    protected Button button;
    /**
     * Static, so every page sees the Activity of the most recently constructed page, including the
     * static helpers below.
     */
    public static Activity activity;
    protected volatile ImageLoader manager;
    protected LinearLayout container;
    protected ImageView background;
    protected LinearLayout emptyLayout;
    protected LinearLayout errorLayout;
    protected PanelInfo dialog;
    protected ImageView imageView;
    public BasePage(Activity activity) {
        httpClient = new ActionDispatcher();
        this.activity = activity;
        // Needs the assignment above first, because the window manager is read from the static
        // field.
        this.windowManager = this.activity.getWindowManager();
        initManager();
        ToastUtil.init(activity);
    }

    /**
     * Builds two entries: "param", a query string of access token, the fixed client id, vc and
     * IMSI, and "req_log", holding IMSI and msisdn. If any lookup throws, the exception is
     * swallowed and whatever entries were already put are returned.
     */
    protected static Map getCommonParams() {
        Map map = null;
        try {
            map = new HashMap();
            String imsi = InputValidator.getImsi(activity);
            map.put("param", "access_token=" + AccountStore.getAccessToken(activity) + "&"
                    + "client_id=" + 8888018 + "&" + "vc=" + 230
                    + "&" + "imsi=" + imsi);
            map.put("req_log", "imsi=" + imsi + "&" + "msisdn=" + AccountStore.getMsisdn(activity));
        } catch (Exception e) {
        }
        return map;
    }

    /**
     * 向一个已有的参数List加入认证参数。
     * @param params 参数List
     */
    protected static List addAuthParams(Context context, List params) {
        // Appends four pairs to the caller's list in place and returns that same list. The token
        // is read through the given context, but IMSI and msisdn come from the static activity.
        params.add(new BasicNameValuePair("access_token", AccountStore.getToken(context)));
        params.add(new BasicNameValuePair("client_id", "8888018"));
        params.add(new BasicNameValuePair("imsi", InputValidator.getImsi(activity)));
        params.add(new BasicNameValuePair("msisdn", AccountStore.getMsisdn(activity)));
        return params;
    }

    protected void initManager() {
        manager = ImageLoader.getInstance();
    }

    /**
     * 将dp值转换成当前屏幕密度相适应像素值。
     */
    protected int dpToPx(float dp) {
        // Rounds half up for positive values, e.g. 3dp at density 1.5 gives 4.5 + 0.5 = 5.0, cast
        // to 5.
        final float scale = activity.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public View findViewByName(String resourceName) {
        // Resolves the id from its resource name, so contentView must already be set.
        return contentView.findViewById(ResourceUtil.getId(resourceName, activity));
    }

    public void show() {
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
    }

    /**
     * True for both VISIBLE and INVISIBLE; false when GONE or when no content view exists yet.
     */
    public boolean isShowing() {
        if (contentView != null) {
            return contentView.getVisibility() != View.GONE;
        }
        return false;
    }

    public void onReady() {

    }

    /**
     * Empty hook called once for each user object in a successful response.
     */
    protected void onItemLoaded(UserInfo item) {

    }

    /**
     * Uses request type 0, a 2000 timeout and mode 0. The response goes to UserInfoHandler, which
     * calls back into onItemLoaded.
     */
    protected void loadUserInfo() {
        RequestConfig config = new RequestConfigBuilder().setRequestType(0).setTimeout(2000)
                .setClientId("8888018")
                .setParams(getCommonParams()).setMode(0).build();
        HttpRequester.getInstance().request(buildUserInfoUrl(), config,
                new UserInfoHandler(this));
    }

    public void initViews(View view) {
    }

    public void bindListeners() {
    }

    private String buildUserInfoUrl() {
        return "https://" + SdkConfig.userApiHost
                + "/api/v1/user/info.json";
    }

    /**
     * The cast only holds because the animation resource is set as the background just before it.
     */
    public void showLoading() {
        container.setVisibility(View.VISIBLE);
        background.setBackgroundResource(ResourceUtil.getAnimId("egame_play_anim_set", activity));
        AnimationDrawable animLoading = (AnimationDrawable) background.getBackground();
        animLoading.start();
        emptyLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
    }

    /**
     * Shows only the empty layout, hiding the loading container and the error layout.
     */
    public void showEmpty() {
        container.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
    }
}
