/*
 * Holds the client id and secret, the user's credentials and related strings of one login, with no
 * logic.
 */
package egame.terminal.usersdk.ui;

class LoginConfig {
	public String clientId;
	public String clientSecret;
	public String imsi;
	public String username;
	public String password;
	public String from;
}
