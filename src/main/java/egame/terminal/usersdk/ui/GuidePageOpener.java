/*
 * Only logs a debug line when the guide page is opened; the activity is unused.
 */
package egame.terminal.usersdk.ui;

import android.app.Activity;
import android.util.Log;

/**
 * 用户中心切换到攻略页面时的记录钩子，与RestartHelper的账户页面钩子相同。
 */
public class GuidePageOpener {

	public static void open(Activity activity) {
		Log.d("GuidePageOpener", "open guide page");
	}
}
