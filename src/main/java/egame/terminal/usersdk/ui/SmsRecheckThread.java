/*
 * Retries the SMS search in the background: it waits three seconds, uses up one retry on the
 * SmsVerifier reached through the callback, then searches again.
 */
package egame.terminal.usersdk.ui;

class SmsRecheckThread extends Thread {
	private final RegisterListener listener;
	final SmsCheckCallback owner;

	SmsRecheckThread(SmsCheckCallback owner, String threadName,
			RegisterListener listener) {
		super(threadName);
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public void run() {
		SmsVerifier.sleepQuietly(3000L);
		// Decrementing before checkSms means the next failure sees one fewer retry, and the count
		// reaches 0 on the last recheck.
		this.owner.owner.retryCount -= 1;
		this.owner.owner.checkSms(this.listener);
	}
}
