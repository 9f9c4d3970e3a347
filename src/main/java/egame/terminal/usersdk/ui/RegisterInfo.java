/*
 * Public fields of one registration request, including the check code sent to the phone.
 */
package egame.terminal.usersdk.ui;

class RegisterInfo {
	public String clientId;
	public String phone;
	public String password;
	public String from;
	public String imsi;
	public String checkCode;
	public Object extra = null;
}
