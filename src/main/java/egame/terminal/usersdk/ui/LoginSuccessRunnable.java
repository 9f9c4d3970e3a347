/*
 * Completes a login in a fixed order. It closes all panels and clears isLoggingIn before the game
 * listener, if one is set, gets the auth code. Then it runs the token login, the user-info
 * request, the current-account panel and the statistics report.
 */
package egame.terminal.usersdk.ui;

import android.app.Activity;

/**
 * "登录成功"提示 2 秒后执行: 关闭对话框, 把授权码交给游戏, 然后做登录后的工作
 * (token 登录并显示浮标、缓存头像、消息推送、统计上报)。
 */
class LoginSuccessRunnable implements Runnable {

	final Activity activity;
	final String authCode;
	LoginSuccessRunnable(Activity activity, String authCode) {
		this.activity = activity;
		this.authCode = authCode;
	}

	@Override
	public void run() {
		LoginPanel.getInstance().dismissAll();
		LoginPanel.isLoggingIn = false;
		if (LoginPanel.callBackListener != null) {
			LoginPanel.callBackListener.onLoginSuccess(authCode);
		}
		LoginPanel.loginWithToken(activity);
		LoginPanel.getInstance().requestUserInfo();
		LoginPanel.getInstance().showPanel(activity, AccountStore.getCurrentAccount(activity));
		SdkHelper.reportStatistics();
	}
}
