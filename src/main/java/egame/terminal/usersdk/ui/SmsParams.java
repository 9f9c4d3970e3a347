/*
 * Plain holder of four string fields for an SMS request, with no logic.
 */
package egame.terminal.usersdk.ui;

class SmsParams {
	public String clientId;
	public String code;
	public String imsi;
	public String from;
}
