/*
 * Runs after the account-existence check and either fails or requests the code. Errors from the
 * check, and the code request's own result, go to the same callback.
 */
package egame.terminal.usersdk.ui;

/**
 * 先检查账号是否存在，再发送验证码：注册(x02)要求账号不存在，找回密码(x03)要求账号存在
 */
class PhoneCheckHandler implements ResultCallback {
	private final int type;
	private final String clientId;
	private final String phone;
	private final ResultCallback callback;

	PhoneCheckHandler(int type, String clientId, String phone, ResultCallback callback) {
		this.type = type;
		this.clientId = clientId;
		this.phone = phone;
		this.callback = callback;
	}

	@Override
	public void onSuccess(int resultCode) {
		// 1: 账号存在, 2: 账号不存在
		if (this.type % 100 == 2 && resultCode == 1) {
			this.callback.onError(-100003);
		} else if (this.type % 100 == 3 && resultCode != 1) {
			this.callback.onError(-100004);
		} else {
			AccountApi.requestCode(this.clientId, this.phone, this.type, this.callback);
		}
	}

	@Override
	public void onError(int resultCode) {
		this.callback.onError(resultCode);
	}
}
