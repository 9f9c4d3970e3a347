/*
 * Shows the welcome-back toast on LoginPanel's activity.
 */
package egame.terminal.usersdk.ui;

import android.widget.Toast;

/**登录后的欢迎提示; toast 留在静态字段里, DismissMessageTask 用它取消*/
class ShowMessageTask implements Runnable {

	static Toast toast;
	final String message;
	ShowMessageTask(String message) {
		this.message = message;
	}

	@Override
	public void run() {
		// Cancels the previous toast first, so repeated logins replace the welcome message rather
		// than queue it.
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(LoginPanel.activity, "欢迎回来，" + message, Toast.LENGTH_LONG);
		toast.show();
	}
}
