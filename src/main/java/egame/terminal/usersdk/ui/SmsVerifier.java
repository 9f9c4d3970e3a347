/*
 * Runs SMS-based registration. requestSms fetches carrier center numbers, sendSms picks the number
 * for the SIM's carrier and sends a text holding the client id, code, IMSI and source, and
 * checkSms polls the search endpoint until a match comes back or the retries run out. The steps
 * chain through SmsCenterCallback, SmsSendThread, SmsCheckCallback and SmsRecheckThread, which
 * read and write this object's package fields centerNumbers, retryCount and codeGenerated.
 */
package egame.terminal.usersdk.ui;

import android.content.Context;
import android.text.TextUtils;

public class SmsVerifier {

	/**
	 * Index n holds the base-36 digit for n, which prefixLength uses to write a field's length as
	 * one character.
	 */
	private static final String[] CHARSET = { "0", "1", "2", "3", "4", "5",
			"6", "7", "8", "9", "a", "b", "c", "d", "e", "f", "g", "h", "i",
			"j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v",
			"w", "x", "y", "z" };

	boolean codeGenerated = false;
	Context context = null;
	SmsParams params = null;
	CenterNumbers centerNumbers = null;
	private String channelUrl = null;
	private String searchUrl = null;
	/**
	 * SmsSendThread sets this to 3 and SmsRecheckThread lowers it, while SmsCheckCallback retries
	 * as long as it is non-zero.
	 */
	int retryCount = 0;

	private String getChannelUrl() {
		if (!TextUtils.isEmpty(channelUrl)) {
			return channelUrl;
		}
		return (BaseRequest.getBaseUrl() + "/api/v1/user/register/sms/channel.json?");
	}

	private String getSearchUrl() {
		if (!TextUtils.isEmpty(searchUrl)) {
			return searchUrl;
		}
		return BaseRequest.getBaseUrl()
				+ "/api/v1/user/register/sms/search.json?";
	}

	public SmsVerifier(Context context, String clientId, String code,
			String imsi, String curFrom) {
		this.context = context;

		this.params = new SmsParams();
		this.params.clientId = clientId;
		this.params.code = code;
		this.params.imsi = imsi;
		this.params.from = curFrom;
	}

	public void requestSms(RegisterListener listener) {
		// The IMSI and client id must be non-empty before any request is made.
		if (TextUtils.isEmpty(this.params.imsi)
				|| TextUtils.isEmpty(this.params.clientId) || listener == null) {
			listener.onError(-5, "Sth is wrong with params. Please check it.");
		} else {
			// With no code from the caller, a random six-character one is made and codeGenerated
			// is set, which later limits what SmsCheckCallback saves.
			if (TextUtils.isEmpty(this.params.code)) {
				this.params.code = RandomGenerator.randomString(6);
				this.codeGenerated = true;
			}
			String api = getChannelUrl();

			RequestSender.post(api + "client_id=" + this.params.clientId,
					new SmsCenterCallback(this, listener));
		}
	}

	void sendSms(RegisterListener listener) {
		// The carrier comes from the SIM IMSI read here, separately from params.imsi, which goes
		// into the message.
		Carrier carrier = Carrier.fromImsi(AccountStore.getSimImsi(context));

		String centerNumber = null;
		if (carrier == Carrier.CHINA_MOBILE) {
			centerNumber = this.centerNumbers.mobile;
		} else if (carrier == Carrier.CHINA_TELECOM) {
			centerNumber = this.centerNumbers.telecom;
		} else if (carrier == Carrier.CHINA_UNICOM) {
			centerNumber = this.centerNumbers.unicom;
		} else {
			// An IMSI that Carrier cannot match gives -10005, and no text is sent.
			listener.onError(-10005, "ERROR_UNKNOWN_OPERATOR");
			return;
		}

		// The literal text "null" is treated the same as a missing number.
		if (TextUtils.isEmpty(centerNumber)
				|| "null".equalsIgnoreCase(centerNumber)) {
			listener.onError(-10004, "We can't fetch the sms center number.\n");
			return;
		}
		Logger.log("dev.log", "CenterNumber: " + centerNumber);

		// Message body: "eur" followed by each field prefixed with its length digit
		StringBuilder sb = new StringBuilder();
		sb.append("eur");
		// For example, a client id "12345" is appended as "512345", and an empty field becomes
		// just "0".
		sb.append(prefixLength(this.params.clientId));
		sb.append(prefixLength(this.params.code));
		sb.append(prefixLength(this.params.imsi));
		sb.append(prefixLength(this.params.from));

		Logger.log("dev.log", sb.toString());

		new SmsSendThread(this, "sms-up", centerNumber, sb, listener).start();
	}

	static void sleepQuietly(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	final void checkSms(RegisterListener listener) {
		// Each poll uses a new SmsCheckCallback bound to this verifier, which is where the retry
		// state lives.
		RequestSender.post(getSearchUrl() + "client_id=" + this.params.clientId
				+ "&imsi=" + this.params.imsi, new SmsCheckCallback(this,
				listener));
	}

	private static String prefixLength(String s) {
		if (TextUtils.isEmpty(s)) {
			return CHARSET[0];
		}

		// A field of 36 or more characters cannot have its length written as one digit, so it is
		// replaced by "0" alone and its content is dropped; a length of 36 is already over the
		// limit.
		if (s.length() >= CHARSET.length) {
			return CHARSET[0];
		}

		return new StringBuilder().append(CHARSET[s.length()])
				.append(s).toString();
	}
}
