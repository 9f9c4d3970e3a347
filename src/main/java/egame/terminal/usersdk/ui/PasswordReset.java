/*
 * Drives a password reset by phone. checkPhone or requestValidateCode gets a code sent to the
 * phone, verifyCode stores and verifies it, and resetPassword posts the phone, code and new
 * password to the reset endpoint. The object keeps that state between steps, so verifyCode has to
 * run before resetPassword, because it is the only place checkCode is set. Results reach the
 * caller's VerifyCallback through ValidateCodeCallback, PasswordResetVerifyCallback and
 * PasswordResetCallback.
 */
package egame.terminal.usersdk.ui;

import android.content.Context;
import android.text.TextUtils;

public class PasswordReset {
	private String customUrl = null;
	Context context = null;
	String clientId;
	private int type;
	String phone;
	private String checkCode;
	private String password;

	public PasswordReset(Context context, String clientId, String phone,
			int type) {
		this.context = context;
		this.clientId = clientId;
		this.phone = phone;
		this.type = type;
	}

	public void checkPhone(VerifyCallback callback) {
		// Only types whose last two decimal digits are 03 pass. For example, 103 % 100 = 3 is
		// accepted, while 102 gives 2 and is rejected with -5.
		if (this.type % 100 != 3) {
			callback.onError(-5, "The type is incorrect." + "->" + this.type);
		} else {
			AccountApi.checkPhone(this.clientId, this.phone, this.type,
					new ValidateCodeCallback(this, callback));
		}
	}

	/**
	 * Passing requests share ValidateCodeCallback with checkPhone, so both get the same mapping of
	 * result codes.
	 */
	public void requestValidateCode(VerifyCallback callback) {
		if (this.type % 100 != 3) {
			callback.onError(-5, "The type is incorrect.");
		} else if (TextUtils.isEmpty(this.phone)) {
			callback.onError(-5, "The phone is null or empty.");
		} else {
			AccountApi.requestCode(this.clientId, this.phone, this.type,
					new ValidateCodeCallback(this, callback));
		}
	}

	public void verifyCode(String code, VerifyCallback callback) {
		// The code is kept on the object because submitPasswordReset sends it again as check_code.
		this.checkCode = code;
		AccountApi.verifyCode(this.clientId, this.phone, this.type,
				this.checkCode, new PasswordResetVerifyCallback(this, callback));
	}

	public void resetPassword(String password, VerifyCallback callback) {
		if (TextUtils.isEmpty(password)) {
			callback.onError(-5, "The password is null or empty.");
			return;
		}
		this.password = password;
		submitPasswordReset(callback);
	}

	private void submitPasswordReset(VerifyCallback callback) {
		// A failed security check ends with -10003 before any parameter is built or sent.
		if (!SecurityChecker.check(this.context)) {
			callback.onError(-10003, "Security error.");
			return;
		}

		ParamBuilder paramBuilder = new ParamBuilder();
		paramBuilder.add("client_id", this.clientId);
		paramBuilder.add("phone", this.phone);
		paramBuilder.add("check_code", this.checkCode);
		paramBuilder.add("password", this.password);

		// The ParamBuilder text is appended directly after the URL, which ends in "?" by default.
		RequestSender.post(getResetUrl() + paramBuilder.toString(),
				new PasswordResetCallback(this, callback));
	}

	private String getResetUrl() {
		if (!TextUtils.isEmpty(customUrl)) return customUrl;
		return BaseRequest.getSecureBaseUrl()
				+ "/api/v1/user/info/find_password_by_phone.json?";
	}
}
