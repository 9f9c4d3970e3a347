package egame.terminal.usersdk.ui;

import android.app.Activity;

/**
 * 用户中心切换到礼包页面时的记录钩子，与RestartHelper的账户页面钩子相同。
 */
public class GiftPageOpener {

	public static void open(Activity activity) {
		Logger2.log("GiftPageOpener", "open gift page");
	}
}
