/*
 * Wraps LoginPanel.showFloatView in a Runnable so it can be posted to run later.
 */
package egame.terminal.usersdk.ui;

import android.app.Activity;

/**延时显示浮标*/
class ShowFloatTask implements Runnable {

	final Activity activity;
	ShowFloatTask(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		LoginPanel.showFloatView(activity);
	}
}
