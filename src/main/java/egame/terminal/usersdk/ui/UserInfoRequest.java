/*
 * Fetches the signed-in user's profile. The constructors hand either a token object or a raw token
 * string to BaseRequest. fetch sends the request to the custom URL or to the base URL plus the
 * user-info path. parseUserInfo turns a reply into a UserInfo by reading the first entry of the
 * "ext" array.
 */
package egame.terminal.usersdk.ui;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoRequest extends BaseRequest {

    private String customUrl = null;
    
    private String buildUrl() {
        String url;
        if (TextUtils.isEmpty(customUrl)) {
            StringBuilder sb = new StringBuilder();
            sb.append(getBaseUrl());
            sb.append("/api/v1/user/info.json?");
            url = sb.toString();
        } else {
            url = customUrl;
        }
        return url;
    }
    
    /**
     * A null or empty value restores the default URL on the next fetch.
     */
    public void setCustomUrl(String url) {
        customUrl = url;
    }

    public UserInfoRequest(Context context, OAuthToken oAuth) {
        super(context, oAuth);
    }
    
    public UserInfoRequest(Context context, String access_token) {
        super(context, access_token);
    }

    public void fetch(AccountListener listener) {
        String url = buildUrl();
        request(url, 0, listener);
    }
    
    public static UserInfo parseUserInfo(String result) {
        // Created before parsing so a value is always returned. On malformed input, fields not yet
        // set keep UserInfo's own defaults.
        UserInfo userInfo = new UserInfo();
        try {
            JSONObject json = new JSONObject(result);
            
            JSONArray users = json.getJSONArray("ext");
            // Only the first entry is read; an empty array throws JSONException here and is
            // logged.
            JSONObject user = users.getJSONObject(0);
            
            // Missing fields fall back to -1 for numbers and "" for text.
            userInfo.userId = user.optInt("id", -1);
            userInfo.nickname = user.optString("nickname", "");
            userInfo.status = user.optInt("status", -1);
            userInfo.phone = user.optString("phone", "");
            userInfo.headUrl = user.optString("head_url", "");
        } catch (JSONException e) {
            Logger.log(e.getLocalizedMessage());
        }
        return userInfo;
    }

}
