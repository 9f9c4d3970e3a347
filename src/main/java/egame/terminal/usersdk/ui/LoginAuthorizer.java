package egame.terminal.usersdk.ui;

import android.app.Activity;

/**
 * 密码登录(或本地帐号换 clientId)成功后用保存的帐号做 SSO 授权; 失败时回到登录面板显示状态。
 */
class LoginAuthorizer implements LoginListener, TokenListener {

	final Activity activity;
	LoginAuthorizer(Activity activity) {
		this.activity = activity;
	}

	/**用 AccountStore 里保存的 pub token 取授权码, 结果交给 LoginAuthCallback*/
	void authorize() {
		new SsoLogin(activity, String.valueOf(SdkConfig.clientId), null, "10070101").login(new LoginAuthCallback(this));
	}

	@Override
	public void onSuccess() {
		authorize();
	}

	@Override
	public void onError(AuthError error, int code) {
		// 没有拿到响应时 code 为 0, 按网络错误处理
		new LoginAuthCallback(this).onError(code == 0 ? -10003 : code, error.getMessage());
	}

	@Override
	public void onSuccess(OAuthToken token, String extra) {
		authorize();
	}

	@Override
	public void onError(String msg) {
		new LoginAuthCallback(this).onError(-10001, msg);
	}
}
