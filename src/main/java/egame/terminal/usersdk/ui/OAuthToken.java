/*
 * Holds the credentials of one OAuth login: user id, access and refresh tokens, scope, and an
 * expiry time in epoch milliseconds. Two parsers build it from server JSON. fromJson expects the
 * fields nested under an "ext" object and throws ApiException on failure. fromJsonObject reads the
 * fields at the top level and returns null instead. Both convert the relative "expires_in" seconds
 * into an absolute time through setExpiresIn, counted from the moment of parsing.
 */
package egame.terminal.usersdk.ui;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OAuthToken {

    /**
     * The fields start as empty strings and zero, so a token built by the private constructor
     * holds no null before a parser fills it.
     */
    private String userId = "";
    private String accessToken = "";
    private String refreshToken = "";
    private long expiresAt = 0;
    private String scope = "";

    private OAuthToken() {
    }

    public OAuthToken(String token, long expiresAt, String uid) {
        this.accessToken = token;
        this.expiresAt = expiresAt;
        this.userId = uid;
    }

    public static OAuthToken fromJson(String json) throws ApiException {
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObj = new JSONObject(json);
                // access_token, expires_in and refresh_token are read with getString, so a missing
                // one throws JSONException and ends as ApiException. user_id and scope use
                // optString and become "" when absent.
                JSONObject ext = jsonObj.getJSONObject("ext");
                OAuthToken oAuth = new OAuthToken();
                oAuth.setUserId(ext.optString("user_id"));
                oAuth.setAccessToken(ext.getString("access_token"));
                oAuth.setExpiresIn(ext.getString("expires_in"));
                oAuth.setRefreshToken(ext.getString("refresh_token"));
                oAuth.setScope(ext.optString("scope"));
                return oAuth;
            } catch (JSONException e) {
                // a malformed response is reported as ApiException below
            }
        }
        // Reached for null or empty input and after any JSONException; the raw response text
        // becomes the exception message.
        throw new ApiException(json);
    }

    /**
     * A null object gives null, and so does a missing required field, so callers must test for
     * null rather than catch an exception.
     */
    public static OAuthToken fromJsonObject(JSONObject jsonObj) {
        OAuthToken oAuth = null;
        try {
            if (jsonObj != null) {
                oAuth = new OAuthToken();
                oAuth.setUserId(jsonObj.optString("user_id"));
                oAuth.setAccessToken(jsonObj.getString("access_token"));
                oAuth.setExpiresIn(jsonObj.getString("expires_in"));
                oAuth.setRefreshToken(jsonObj.getString("refresh_token"));
                oAuth.setScope(jsonObj.optString("scope"));
            }
        } catch (JSONException e) {
            return null;
        }
        return oAuth;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("uid: ").append(userId).append(", ");
        sb.append("access_token").append(": ").append(accessToken).append(", ");
        sb.append("refresh_token").append(": ").append(refreshToken).append(", ");
        // The label reads expires_in, but the value printed is the absolute expiry in
        // milliseconds.
        sb.append("expires_in").append(": ").append(Long.toString(expiresAt));
        return sb.toString();
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String uid) {
        userId = uid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    public void setExpiresAt(long expires) {
        expiresAt = expires;
    }

    /**
     * Converts seconds to an absolute time. With "7200" parsed at 1,000,000 ms, the expiry becomes
     * 1,000,000 + 7,200,000 = 8,200,000. An empty value or "0" leaves expiresAt unchanged, which
     * is zero for a freshly parsed token. A non-numeric value throws NumberFormatException, which
     * neither parser catches.
     */
    public void setExpiresIn(String expiresIn) {
        if (!TextUtils.isEmpty(expiresIn) && !expiresIn.equals("0"))
            setExpiresAt(System.currentTimeMillis() + (Long.parseLong(expiresIn) * 1000));
    }

    public void setScope(String scope) {
        this.scope = scope;
    }
}
