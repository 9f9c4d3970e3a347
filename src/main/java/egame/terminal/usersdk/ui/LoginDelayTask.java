package egame.terminal.usersdk.ui;

/**授权成功后延时执行*/
class LoginDelayTask implements Runnable{

	final String userName;
	final LoginListener2 owner;
	LoginDelayTask(LoginListener2 loginListener2, String userName) {
		this.owner = loginListener2;
		this.userName = userName;
	}
	
	@Override
	public void run() {
		
		if(LoginPanel.getInstance().isBusy) {
			LoginPanel.getInstance().isBusy = false;
			return;
		}
		
		SdkHelper.logout(LoginView.activity);
		SdkHelper.showLoginSuccess(LoginView.activity, userName);
	}
}
