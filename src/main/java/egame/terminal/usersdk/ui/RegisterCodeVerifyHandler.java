/*
 * Maps the check-code result of a registration onto RegisterListener. Any success reports 0 and -5
 * stays -5. -100002 becomes -10003, and any other code becomes -10005, each with a fixed English
 * message.
 */
package egame.terminal.usersdk.ui;

class RegisterCodeVerifyHandler implements ResultCallback {
	private RegisterListener listener = null;
	final Registration owner;

	public RegisterCodeVerifyHandler(Registration owner, RegisterListener listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public void onSuccess(int resultCode) {
		this.listener.onSuccess(0);
	}

	@Override
	public void onError(int resultCode) {
		if (resultCode == -5)
			this.listener.onError(-5, "The check code is null or empty.");
		else if (resultCode == -100002)
			this.listener.onError(-10003, "Network Error.");
		else
			this.listener.onError(-10005, "The check code is wrong.");
	}
}
