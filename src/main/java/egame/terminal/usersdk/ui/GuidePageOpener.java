package egame.terminal.usersdk.ui;

import android.app.Activity;

/**
 * 用户中心切换到攻略页面时的记录钩子，与RestartHelper的账户页面钩子相同。
 */
public class GuidePageOpener {

	public static void open(Activity activity) {
		Logger2.log("GuidePageOpener", "open guide page");
	}
}
