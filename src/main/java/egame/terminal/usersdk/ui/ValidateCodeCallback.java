/*
 * Converts ResultCallback codes from PasswordReset's phone check and code request into
 * VerifyCallback calls.
 */
package egame.terminal.usersdk.ui;

class ValidateCodeCallback implements ResultCallback {
	private VerifyCallback listener = null;
	final PasswordReset owner;

	public ValidateCodeCallback(PasswordReset owner, VerifyCallback listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public void onSuccess(int resultCode) {
		// Success always reports 0, whatever code arrived.
		this.listener.onSuccess(0);
	}

	@Override
	public void onError(int resultCode) {
		// -5 and -100004 get their own messages, and -100004 is passed on as -10004. Every other
		// failure is reported as -10003.
		if (resultCode == -5)
			this.listener.onError(-5, "The phone is null or empty.");
		else if (resultCode == -100004) {
			this.listener.onError(-10004, "The phone is not register.");
		} else
			this.listener.onError(-10003, "GetValidateCodeWithPhoneCheck Error.");
	}
}
