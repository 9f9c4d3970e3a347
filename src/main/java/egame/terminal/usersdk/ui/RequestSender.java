/*
 * Sends every account request either through one lazily built HttpClient or through the
 * HttpRequester singleton, choosing by the public useNewClient flag at each call. post uses method
 * 0 and get uses method 1, both with no retries, while send takes any options.
 */
package egame.terminal.usersdk.ui;

import java.util.HashMap;

public class RequestSender {
	private static HttpClient sharedClient = null;

	public static HttpClient getClient() {
		// The client is built once on first use, configured with the static headers map, and
		// reused after that; static initialization sets headers before any call, even though it is
		// declared below.
		if (sharedClient == null) {
			sharedClient = new HttpClient();
			sharedClient.configure(new ClientConfigBuilder()
					.setHeaders(headers).build());
		}
		return sharedClient;
	}

	private static HashMap headers = new HashMap();
	private static RequestConfig postOptions = new RequestConfigBuilder()
			.setMethod(0).setRetryCount(0).build();
	private static RequestConfig getOptions = new RequestConfigBuilder()
			.setMethod(1).setRetryCount(0).build();

	/**
	 * The flag is read on every post and send, so changing it affects only later requests.
	 */
	public static boolean useNewClient = true;

	public static void post(String url, ResponseHandler callback) {
		if (useNewClient) {
			getClient().send(url, postOptions, callback);
		} else {
			HttpRequester.getInstance().post(url, callback);
		}
	}

	public static void get(String url, ResponseHandler callback) {
		send(url, getOptions, callback);
	}

	public static void send(String url, RequestConfig options,
			ResponseHandler callback) {
		if (useNewClient) {
			getClient().send(url, options, callback);
		} else {
			HttpRequester.getInstance().send(url, options, callback);
		}
	}
}
