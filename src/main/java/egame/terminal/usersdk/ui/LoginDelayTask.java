/*
 * Runs after authorization succeeds. If LoginPanel's isBusy flag is set, it only clears that flag
 * and returns. Otherwise it calls SdkHelper.logout and then showLoginSuccess with the stored auth
 * code.
 */
package egame.terminal.usersdk.ui;

/**授权成功后延时执行*/
class LoginDelayTask implements Runnable{

	final String authCode;
	final LoginAuthCallback owner;
	LoginDelayTask(LoginAuthCallback owner, String authCode) {
		this.owner = owner;
		this.authCode = authCode;
	}
	
	@Override
	public void run() {
		
		// The flag is cleared before returning, so one busy mark cancels only one pending run.
		if(LoginPanel.getInstance().isBusy) {
			LoginPanel.getInstance().isBusy = false;
			return;
		}
		
		SdkHelper.logout(LoginView.activity);
		SdkHelper.showLoginSuccess(LoginView.activity, authCode);
	}
}
