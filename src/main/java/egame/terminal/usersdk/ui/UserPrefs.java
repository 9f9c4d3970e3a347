/*
 * Reads and writes SDK session and account values in the private SharedPreferences file
 * "cn_egame_openapi_opt" (mode 0, MODE_PRIVATE), each under a short fixed key. Every setter calls
 * commit, which writes synchronously. Getters fall back to an empty string, 0 or -1 when a key is
 * absent. Only setSessionId and setToken ignore empty input; the other setters store whatever they
 * are given.
 */
package egame.terminal.usersdk.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

public class UserPrefs {
	public static void setSessionId(Context context, String id) {
		// An empty or null id is ignored, so this method cannot clear a stored session id.
		if (TextUtils.isEmpty(id)) return;
		SharedPreferences settings = context.getSharedPreferences(
				"cn_egame_openapi_opt", 0);
		// commit writes on the calling thread before returning.
		settings.edit().putString("i", id).commit();
	}

	public static String getSessionId(Context context) {
		SharedPreferences userInfo = context.getSharedPreferences(
				"cn_egame_openapi_opt", 0);
		// An unset id reads back as an empty string, which looks the same as an empty stored
		// value.
		return userInfo.getString("i", "");
	}

	public static void setToken(Context context, String token) {
		// As with the session id, an empty token leaves the stored token in place.
		if (TextUtils.isEmpty(token)) return;
		SharedPreferences settings = context.getSharedPreferences(
				"cn_egame_openapi_opt", 0);
		settings.edit().putString("t", token).commit();
	}

	public static String getToken(Context context) {
		SharedPreferences userInfo = context.getSharedPreferences(
				"cn_egame_openapi_opt", 0);
		return userInfo.getString("t", "");
	}

	/**
	 * The time is stored under "tv"; getTokenTime returns 0 if it was never set.
	 */
	public static void setTokenTime(Context context, long time) {
		SharedPreferences userInfo = context.getSharedPreferences(
				"cn_egame_openapi_opt", 0);
		Editor edit = userInfo.edit();
		edit.putLong("tv", time);
		edit.commit();
	}

	public static long getTokenTime(Context context) {
		SharedPreferences userInfo = context.getSharedPreferences(
				"cn_egame_openapi_opt", 0);
		// A result of 0 means no token time has been stored.
		return userInfo.getLong("tv", 0);
	}

	/**
	 * Unlike the token setters, this stores null or empty values too.
	 */
	public static void setApn(Context context, String apn) {
		SharedPreferences userInfo = context.getSharedPreferences(
				"cn_egame_openapi_opt", 0);
		Editor edit = userInfo.edit();
		edit.putString("apn", apn);
		edit.commit();
	}

	public static String getApn(Context context) {
		SharedPreferences userInfo = context.getSharedPreferences(
				"cn_egame_openapi_opt", 0);
		return userInfo.getString("apn", "");
	}

	/**
	 * The account name is stored under "aun" and read back as empty when absent.
	 */
	public static void setAccountName(Context context, String name) {
		SharedPreferences userInfo = context.getSharedPreferences(
				"cn_egame_openapi_opt", 0);
		Editor edit = userInfo.edit();
		edit.putString("aun", name);
		edit.commit();
	}

	public static String getAccountName(Context context) {
		SharedPreferences userInfo = context.getSharedPreferences(
				"cn_egame_openapi_opt", 0);
		return userInfo.getString("aun", "");
	}

	public static void setAccountState(Context context, int state) {
		SharedPreferences userInfo = context.getSharedPreferences(
				"cn_egame_openapi_opt", 0);
		Editor edit = userInfo.edit();
		edit.putInt("as", state);
		edit.commit();
	}

	public static int getAccountState(Context context) {
		SharedPreferences userInfo = context.getSharedPreferences(
				"cn_egame_openapi_opt", 0);
		// A result of -1 means no state has been saved.
		return userInfo.getInt("as", -1);
	}

	/**
	 * This class has no getters for "cid", "g_cid" or "cs"; it only writes them.
	 */
	public static void setClientId(Context context, String cid) {
		SharedPreferences userInfo = context.getSharedPreferences(
				"cn_egame_openapi_opt", 0);
		Editor edit = userInfo.edit();
		edit.putString("cid", cid);
		edit.commit();
	}

	public static void setGlobalClientId(Context context, String cid) {
		SharedPreferences userInfo = context.getSharedPreferences(
				"cn_egame_openapi_opt", 0);
		Editor edit = userInfo.edit();
		edit.putString("g_cid", cid);
		edit.commit();
	}

	public static void setClientSecret(Context context, String cs) {
		SharedPreferences userInfo = context.getSharedPreferences(
				"cn_egame_openapi_opt", 0);
		Editor edit = userInfo.edit();
		edit.putString("cs", cs);
		edit.commit();
	}

	/**
	 * Returns an empty string when no uid is saved.
	 */
	public static String getUid(Context context) {
		SharedPreferences userInfo = context.getSharedPreferences(
				"cn_egame_openapi_opt", 0);
		return userInfo.getString("uid", "");
	}

	public static void setUid(Context context, String uid) {
		SharedPreferences userInfo = context.getSharedPreferences(
				"cn_egame_openapi_opt", 0);
		Editor edit = userInfo.edit();
		edit.putString("uid", uid);
		edit.commit();
	}

	/**
	 * Stored under "nn"; this class has no getter for it.
	 */
	public static void setNickname(Context context, String nickname) {
		SharedPreferences userInfo = context.getSharedPreferences(
				"cn_egame_openapi_opt", 0);
		Editor edit = userInfo.edit();
		edit.putString("nn", nickname);
		edit.commit();
	}

	public static void setFrom(Context context, String from) {
		SharedPreferences userInfo = context.getSharedPreferences("cn_egame_openapi_opt", 0);
		Editor edit = userInfo.edit();
		edit.putString("from", from);
		edit.commit();
	}

	/**
	 * Saved as a boolean under "hi_lv"; this class has no getter for it.
	 */
	public static void setHighLevel(Context context, boolean isHighLevel) {
		SharedPreferences userInfo = context.getSharedPreferences(
				"cn_egame_openapi_opt", 0);
		Editor edit = userInfo.edit();
		edit.putBoolean("hi_lv", isHighLevel);
		edit.commit();
	}
}
