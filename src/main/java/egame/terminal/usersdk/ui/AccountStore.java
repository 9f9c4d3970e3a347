/*
 * Reads and writes login data in one SharedPreferences file in private mode. Session values go
 * through UserPrefs, while the saved account record uses its own keys in the same file. Many
 * methods are aliases: token getters return the session token, and phone, msisdn and username
 * getters or setters all use the one account-name value. saveAccount writes the record, the
 * session token and the account name in one call; clearAccount removes the record and the account
 * name.
 */
package egame.terminal.usersdk.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 帐号存储, 与 UserPrefs/SdkHelper 共用 "cn_egame_openapi_opt"。
 * 会话 token 在 UserPrefs 的 "t"/"tv"/"uid", 帐号名在 UserPrefs 的 "aun",
 * 保存的帐号记录(pub token、clientId)在 "egame_saved_*" 下。
 * saveAccount 同时写会话 token 和帐号名, 所以只调用 saveAccount 的登录方式也能读到它们。
 */
public class AccountStore {

    /**
     * Opened on every call; all methods read the same file by this name.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("cn_egame_openapi_opt", Context.MODE_PRIVATE);
    }

    /** 会话 token */
    public static String getAccessToken(Context context) {
        return UserPrefs.getToken(context);
    }

    public static String getToken(Context context) {
        return getAccessToken(context);
    }

    public static String getSessionId(Context context) {
        return getAccessToken(context);
    }

    public static void saveToken(Context context, OAuthToken token) {
        UserPrefs.setToken(context, token.getAccessToken());
        UserPrefs.setTokenTime(context, token.getExpiresAt());
        UserPrefs.setUid(context, token.getUserId());
    }

    public static void clearToken(Context context) {
        // Removes the token and its time value but keeps "uid" and the saved account record.
        prefs(context).edit().remove("t").remove("tv").commit();
    }

    /** 帐号名(手机号或用户名), 未初始化时 context 可能为 null */
    public static String getCurrentAccount(Context context) {
        // With a null context this returns "" instead of failing, so callers can read the account
        // before init.
        return context == null ? "" : UserPrefs.getAccountName(context);
    }

    public static String getSavedAccount(Context context) {
        return getCurrentAccount(context);
    }

    public static String getPhone(Context context) {
        return getCurrentAccount(context);
    }

    public static String getMsisdn(Context context) {
        return getCurrentAccount(context);
    }

    public static void savePhone(Context context, String phone) {
        UserPrefs.setAccountName(context, phone);
    }

    public static void saveUsername(Context context, String name) {
        UserPrefs.setAccountName(context, name);
    }

    public static void setUsername(Context context, String name) {
        UserPrefs.setAccountName(context, name);
    }

    public static String getUserId(Context context) {
        return UserPrefs.getUid(context);
    }

    public static void setUserId(Context context, String uid) {
        UserPrefs.setUid(context, uid);
    }

    /** 保存的帐号: pub token、clientId 和帐号名 */
    public static void saveAccount(Context context, OAuthToken token, String clientId, String account) {
        // commit writes synchronously, so the record is on disk before the session token is
        // updated.
        prefs(context).edit().putString("egame_saved_token", token.getAccessToken())
                .putLong("egame_saved_expires", token.getExpiresAt())
                .putString("egame_saved_uid", token.getUserId())
                .putString("egame_saved_cid", clientId).commit();
        // Also sets the session token and uid, which keeps getAccessToken and getUserId in step
        // with the saved account.
        saveToken(context, token);
        UserPrefs.setAccountName(context, account);
    }

    public static void clearAccount(Context context) {
        // Leaves the session token keys, so getAccessToken still returns the last token after
        // this.
        prefs(context).edit().remove("egame_saved_token").remove("egame_saved_expires")
                .remove("egame_saved_uid").remove("egame_saved_cid").remove("aun").commit();
    }

    public static String getPubToken(Context context) {
        return prefs(context).getString("egame_saved_token", "");
    }

    /** 没有保存的帐号时返回 null */
    public static OAuthToken getStoredToken(Context context) {
        SharedPreferences sp = prefs(context);
        String token = sp.getString("egame_saved_token", "");
        // An empty or missing saved token means no saved account.
        if (TextUtils.isEmpty(token)) {
            return null;
        }
        // Missing expiry reads as 0 and a missing uid as "".
        return new OAuthToken(token, sp.getLong("egame_saved_expires", 0), sp.getString("egame_saved_uid", ""));
    }

    public static String getStoredClientId(Context context) {
        return prefs(context).getString("egame_saved_cid", "");
    }

    public static void saveAccountType(Context context, int type) {
        UserPrefs.setAccountState(context, type);
    }

    public static void setLoggedIn(Context context, boolean loggedIn) {
        // Each flag setter commits on its own, one write per call.
        prefs(context).edit().putBoolean("egame_logged_in", loggedIn).commit();
    }

    public static void setRememberAccount(Context context, boolean remember) {
        prefs(context).edit().putBoolean("egame_remember", remember).commit();
    }

    /** SIM 卡 IMSI, 取不到时为 "" */
    public static String getImsi(Context context) {
        return InputValidator.getImsi(context);
    }

    public static String getSimImsi(Context context) {
        return getImsi(context);
    }
}
