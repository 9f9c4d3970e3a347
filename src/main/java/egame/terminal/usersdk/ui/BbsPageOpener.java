/*
 * Only writes a debug log line when the forum page opens.
 */
package egame.terminal.usersdk.ui;

import android.app.Activity;
import android.util.Log;

/**
 * 用户中心切换到论坛页面时的记录钩子，与RestartHelper的账户页面钩子相同。
 */
public class BbsPageOpener {

	public static void open(Activity activity) {
		Log.d("BbsPageOpener", "open bbs page");
	}
}
