/*
 * Maps a login status code to a fixed message and shows it in the login view's error text.
 */
package egame.terminal.usersdk.ui;

/**在登录面板的错误提示里显示状态码对应的文字*/
class ShowStatusTask implements Runnable {

	final int status;
	ShowStatusTask(int status) {
		this.status = status;
	}

	@Override
	public void run() {
		LoginPanel.getInstance().setTextVisible(LoginView.getInstance(LoginPanel.activity).errorText, textFor(status));
	}

	/**状态码由 LoginAuthCallback/SmsAuthCallback 从回调错误码转换而来*/
	static String textFor(int status) {
		switch (status) {
		case -10000:
			return "网络异常，请检查网络后重试";
		case -10001:
			return "帐号不存在";
		case -10002:
			return "密码错误";
		case -10003:
			return "登录失败，请重试";
		case -10004:
			return "登录已失效，请重新登录";
		case -10011:
			return "没有保存的帐号，请输入帐号密码登录";
		default:
			// Unknown codes show the number itself, e.g. -10005 gives 登录失败(-10005).
			return "登录失败(" + status + ")";
		}
	}
}
