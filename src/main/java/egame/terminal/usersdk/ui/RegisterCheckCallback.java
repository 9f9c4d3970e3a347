/*
 * Converts ResultCallback codes from phone checks and code requests into RegisterListener calls
 * with listener codes and messages.
 */
package egame.terminal.usersdk.ui;

class RegisterCheckCallback implements ResultCallback {
	private RegisterListener listener = null;
	final Registration owner;

	public RegisterCheckCallback(Registration owner, RegisterListener listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public void onSuccess(int resultCode) {
		this.listener.onSuccess(0);
	}

	@Override
	public void onError(int resultCode) {
		// -100003 becomes -10006 for an existing phone, and -100002 becomes -10003 for a network
		// error. Unknown codes pass through unchanged, and success always reports 0.
		if (resultCode == -5)
			this.listener.onError(-5, "The phone's format is wrong.");
		else if (resultCode == -100003)
			this.listener.onError(-10006, "The phone is exists.");
		else if (resultCode == -100002)
			this.listener.onError(-10003, "Network Error.");
		else {
			this.listener.onError(resultCode, "Sth Others Error.");
		}
	}
}
