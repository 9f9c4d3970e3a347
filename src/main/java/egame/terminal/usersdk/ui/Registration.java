/*
 * Holds a phone registration in a RegisterInfo and drives its steps. register checks the phone,
 * requestRegisterCode asks for an SMS code, verifyRegisterCode stores and verifies the code, and
 * submitRegistration sends the phone, password, client id, IMSI, source and code to the register
 * endpoint. Each step reports to the caller's RegisterListener through its own handler. The check
 * code reaches the final request only if verifyRegisterCode ran first, since nothing else sets it.
 */
package egame.terminal.usersdk.ui;

import android.content.Context;
import android.text.TextUtils;

public class Registration {
	private Context context = null;
	private int clientType;
	private RegisterInfo info = null;

	private String customUrl = null;

	public Registration(Context context, String clientId, String phone,
			String password, String from) {
		// Client type 102 is the default, and it is sent as the type parameter of phone checks,
		// code requests and code verification.
		this(context, clientId, phone, password, 102, from);
	}

	public Registration(Context context, String clientId, String phone,
			String password, int clientType, String from) {
		this.context = context;
		this.clientType = clientType;
		this.info = new RegisterInfo();
		this.info.clientId = clientId;
		this.info.phone = phone;
		this.info.password = password;
		this.info.from = from;
		// The IMSI is read once here, so registration sends the value seen when the object was
		// built.
		this.info.imsi = AccountStore.getImsi(this.context);
	}

	public void verifyRegisterCode(String checkCode, RegisterListener listener) {
		this.info.checkCode = checkCode;
		AccountApi.verifyCode(this.info.clientId, this.info.phone,
				this.clientType, this.info.checkCode,
				new RegisterCodeVerifyHandler(this, listener));
	}

	// Register start here
	public void register(RegisterListener listener) {
		// Only the client id is checked here; an empty phone fails inside AccountApi.checkPhone
		// with -5, which RegisterCheckCallback reports as a phone format error.
		if (TextUtils.isEmpty(this.info.clientId)) {
			listener.onError(-5, "The ClientId is null or empty.");
		} else {
			AccountApi.checkPhone(this.info.clientId, this.info.phone,
					this.clientType, new RegisterCheckCallback(this, listener));
		}
	}

	public void requestRegisterCode(RegisterListener listener) {
		if (TextUtils.isEmpty(this.info.phone)) {
			listener.onError(-5, "The phone is null or empty.");
		} else {
			// Code requests share RegisterCheckCallback with register, so an existing phone is
			// reported as -10006 here too.
			AccountApi.requestCode(this.info.clientId, this.info.phone,
					this.clientType, new RegisterCheckCallback(this, listener));
		}
	}

	public void submitRegistration(String password, RegisterListener listener) {
		if (TextUtils.isEmpty(password)) {
			listener.onError(-5, "The password is null or empty.");
		} else {
			// The password given here replaces the one passed to the constructor.
			this.info.password = password;
			doRegister(listener);
		}
	}

	private void doRegister(RegisterListener listener) {
		if (!SecurityChecker.check(this.context)) {
			listener.onError(-10003, "Security error.");
			return;
		}

		ParamBuilder paramBuilder = new ParamBuilder();
		paramBuilder.add("username", this.info.phone);
		paramBuilder.add("password", this.info.password);
		paramBuilder.add("client_id", this.info.clientId);
		paramBuilder.add("imsi", this.info.imsi);
		paramBuilder.add("fromer", this.info.from);
		paramBuilder.add("check_code", this.info.checkCode);
		String finalUrl = getRegisterUrl() + paramBuilder.toString();

		// Without extra data, options stay null. With it, a method-1 request with no retries
		// carries the extra; RequestSender.get uses the same method.
		RequestConfig options = null;
		if (this.info.extra != null) {
			options = new RequestConfigBuilder().setMethod(1).setRetryCount(0)
					.setExtra(this.info.extra).build();
		}
		RequestSender.send(finalUrl, options, new RegisterCallback(this,
				listener));
	}

	private String getRegisterUrl() {
		// A non-empty customUrl replaces the secure default endpoint.
		if (!TextUtils.isEmpty(customUrl)) return customUrl;
		return (BaseRequest.getSecureBaseUrl() + "/api/v1/user/register.json?");
	}
}
