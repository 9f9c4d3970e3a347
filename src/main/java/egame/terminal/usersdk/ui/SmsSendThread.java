/*
 * Sends the registration text to the chosen center number off the calling thread. It then waits
 * three seconds, sets up three search retries and starts polling through checkSms.
 */
package egame.terminal.usersdk.ui;

import android.telephony.SmsManager;

class SmsSendThread extends Thread {
	private final String centerNumber;
	private final StringBuilder message;
	private final RegisterListener listener;
	final SmsVerifier owner;

	SmsSendThread(SmsVerifier owner, String threadName, String centerNum,
			StringBuilder msg, RegisterListener listener) {
		super(threadName);
		this.owner = owner;
		this.centerNumber = centerNum;
		this.message = msg;
		this.listener = listener;
	}

	@Override
	public void run() {
		SmsManager sm = SmsManager.getDefault();
		// The sent and delivery intents are null, so no send result comes back here; the search
		// poll that follows reports the outcome.
		sm.sendTextMessage(this.centerNumber, null, this.message.toString(),
				null, null);
		SmsVerifier.sleepQuietly(3000L);
		// The count is reset to 3 before each polling cycle, so earlier cycles do not shorten it.
		this.owner.retryCount = 3;
		this.owner.checkSms(this.listener);
	}
}
