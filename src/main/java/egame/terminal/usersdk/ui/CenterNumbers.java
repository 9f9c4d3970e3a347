/*
 * Plain holder of three public strings, one number per carrier.
 */
package egame.terminal.usersdk.ui;

/**
 * 各运营商的短信上行号码
 */
class CenterNumbers {
	public String mobile;
	public String telecom;
	public String unicom;
}
