/*
 * Cancels and clears ShowMessageTask's static toast; a second run finds null and does nothing.
 */
package egame.terminal.usersdk.ui;

/**取消 ShowMessageTask 显示的提示*/
class DismissMessageTask implements Runnable {

	@Override
	public void run() {
		if (ShowMessageTask.toast != null) {
			ShowMessageTask.toast.cancel();
			ShowMessageTask.toast = null;
		}
	}
}
