/*
 * Logs account-page navigation and changes to the auto-login setting.
 */
package egame.terminal.usersdk.ui;

import android.app.Activity;
import android.util.Log;

/**
 * 用户中心页面切换与自动登录设置变化的记录钩子。
 */
public class RestartHelper {

    private static final String TAG = "RestartHelper";

    /**
     * Each method here only writes a log line; none starts an activity or changes a setting, so
     * callers see no effect beyond the log.
     */
    public static void restart(Activity activity, boolean autoLogin) {
        Log.i(TAG, "auto login changed to " + autoLogin + " in " + activity);
    }

    public static void startAccount(Activity activity) {
        Log.d(TAG, "open account page");
    }

    public static void openAccountDetails(Activity activity) {
        Log.d(TAG, "open account details");
    }

    public static void openMessages(Activity activity) {
        Log.d(TAG, "open account messages");
    }
}
