/*
 * Maps a SIM IMSI to a mobile carrier by matching its leading digits against each carrier's prefix
 * list, with NOT_DEFINE, which has no prefixes, as the fallback.
 */
package egame.terminal.usersdk.ui;

import android.text.TextUtils;

public enum Carrier {
	CHINA_TELECOM(1, "中国电信", new String[] { "46003", "46005", "46011" }), CHINA_MOBILE(
			2, "中国移动", new String[] { "46020", "46000", "46002", "46007" }), CHINA_UNICOM(
			3, "中国联通", new String[] { "46001", "46006" }), NOT_DEFINE(4, "未定义",
			new String[] {});
	private String label;

	/**
	 * Carriers are tried in the fixed order telecom, mobile, unicom, and the first prefix match
	 * wins; null, empty or unmatched input gives NOT_DEFINE. For example, an IMSI starting "46001"
	 * matches no telecom or mobile prefix and returns CHINA_UNICOM.
	 */
	public static Carrier fromImsi(String imsi) {
		if (TextUtils.isEmpty(imsi)) {
			return NOT_DEFINE;
		}

		for (String pattern : CHINA_TELECOM.prefixes) {
			if ((imsi.startsWith(pattern)) || (pattern.equals(imsi))) {
				return CHINA_TELECOM;
			}
		}

		for (String pattern : CHINA_MOBILE.prefixes) {
			if ((imsi.startsWith(pattern)) || (pattern.equals(imsi))) {
				return CHINA_MOBILE;
			}
		}

		for (String pattern : CHINA_UNICOM.prefixes) {
			if ((imsi.startsWith(pattern)) || (pattern.equals(imsi))) {
				return CHINA_UNICOM;
			}
		}

		return NOT_DEFINE;
	}

	private int code;
	private String[] prefixes;

	private Carrier(int code, String label, String[] prefixes) {
		this.code = code;
		this.label = label;
		// The prefixes are copied, so the enum keeps its own array apart from the one passed in.
		this.prefixes = new String[prefixes.length];
		System.arraycopy(prefixes, 0, this.prefixes, 0, prefixes.length);
	}
}
