package egame.terminal.usersdk.ui;

import android.app.Activity;

/**
 * 用户中心切换到论坛页面时的记录钩子，与RestartHelper的账户页面钩子相同。
 */
public class BbsPageOpener {

	public static void open(Activity activity) {
		Logger2.log("BbsPageOpener", "open bbs page");
	}
}
