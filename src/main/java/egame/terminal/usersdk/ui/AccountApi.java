/*
 * Builds and posts account-service requests that check whether an account or phone exists, request
 * an SMS code and verify a code. Each public method appends its query parameters to an endpoint
 * URL and hands the request to RequestSender.post, with a handler that turns the reply into
 * ResultCallback calls. A non-empty custom URL field replaces its built-in endpoint.
 */
package egame.terminal.usersdk.ui;

import android.net.Uri;
import android.text.TextUtils;

public class AccountApi {

	/**
	 * A non-empty value replaces the default endpoint whole, and parameters are appended straight
	 * after it, so it needs its own trailing "?" like the defaults.
	 */
	private static String customGetCodeUrl = null;
	private static String customVerifyUrl = null;
	private static String customCheckUrl = null;

	private static String getCodeUrl() {
		if (!TextUtils.isEmpty(customGetCodeUrl)) {
			return customGetCodeUrl;
		}
		return (BaseRequest.getBaseUrl() + "/api/v1/user/valid/get_code.json?");
	}

	private static String verifyCodeUrl() {
		if (!TextUtils.isEmpty(customVerifyUrl)) {
			return customVerifyUrl;
		}
		return (BaseRequest.getBaseUrl() + "/api/v1/user/valid/verify_code.json?");
	}

	private static String checkAccountUrl() {
		if (!TextUtils.isEmpty(customCheckUrl)) {
			return customCheckUrl;
		}
		// Account checks use the secure base URL, while the code endpoints use the plain one.
		return (BaseRequest.getSecureBaseUrl() + "/api/v1/user/check_account.json?");
	}

	public static void checkPhone(String clientId, String phone, int type,
			ResultCallback callback) {
		// An empty phone fails with -5 at once, and no request is sent.
		if (TextUtils.isEmpty(phone)) {
			callback.onError(-5);
		} else {
			// A phone check is the same account-check request, with PhoneCheckHandler receiving
			// the result as the ResultCallback.
			checkAccount(clientId, phone, new PhoneCheckHandler(type, clientId,
					phone, callback));
		}
	}

	public static void checkAccount(String clientId, String userAccount,
			ResultCallback callback) {
		// Only user_account is URL-encoded; clientId is appended as given.
		RequestSender.post(checkAccountUrl() + "client_id=" + clientId
				+ "&user_account=" + Uri.encode(userAccount), new ExistCheckHandler(
				callback));
	}

	public static void requestCode(String clientId, String phone, int type,
			ResultCallback callback) {
		RequestSender.post(getCodeUrl() + "client_id=" + clientId + "&phone="
				+ Uri.encode(phone) + "&type=" + type, new CodeCheckHandler(callback));
	}

	public static void verifyCode(String clientId, String phone, int type,
			String checkCode, ResultCallback callback) {
		// A missing code is rejected locally with -5; the phone is not checked here.
		if (TextUtils.isEmpty(checkCode)) {
			callback.onError(-5);
		} else {
			RequestSender.post(verifyCodeUrl() + "client_id=" + clientId
					+ "&check_code=" + Uri.encode(checkCode) + "&phone=" + Uri.encode(phone) + "&type="
					+ type, new MainCheckHandler(callback));
		}
	}
}
