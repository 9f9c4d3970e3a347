/*
 * Holds the parsed result of an SMS registration search: code, phone and token, with an empty
 * phone and a null token by default.
 */
package egame.terminal.usersdk.ui;

class CheckResult {
	public String phone = "";
	public int code;
	public OAuthToken token = null;
}
