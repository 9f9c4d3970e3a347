/*
 * Moves a stored login over to a different client id. syncAccount checks whether the stored
 * account belongs to another client. If it does, it calls SsoLogin.loginWithToken with the stored
 * access token to obtain an authorisation code and routes the result to RefreshListener.
 * requestToken exchanges an authorisation code and client secret for a new token with an
 * authorization_code grant, and TokenRefreshCallback stores the result.
 */
package egame.terminal.usersdk.ui;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * 1、刷新token 2、同步平台账号
 */
public class TokenManager {

    private static String tokenUrl = null;

    /**
     * An empty or null tokenUrl selects the default base URL plus the token path.
     */
    private static String getTokenUrl() {
        String url;
        if (TextUtils.isEmpty(tokenUrl)) {
            StringBuilder sb = new StringBuilder();
            sb.append(BaseRequest.getDefaultBaseUrl());
            sb.append("/oauth/token?");
            url = sb.toString();
        } else {
            url = tokenUrl;
        }
        return url;
    }

    
    /**
     * 当需要用到本地存储的帐号时,如果存在本地有账号并且当前主动调用登录的sdk对应的clientId与上次登录
     * 的sdk所对应的clientId不相等,此方法会更换一下本地帐号的clientId并返回true,更换完成后再回调给sdk.
     * 如果本地不存在帐号或者当前clientId与上个clientId相等,则返回false.
     */
    public static boolean syncAccount(Context context, String currentClientId, String clientSecret, String from, TokenListener listener) {
        // Throws for an empty client id before any storage is read.
        if (TextUtils.isEmpty(currentClientId)) {
            throw new IllegalArgumentException("The current client id is null or empty.");
        }
        OAuthToken oAuth = AccountStore.getStoredToken(context);
        if (oAuth == null) {
            // With no stored token there is nothing to move, and the listener is not called.
            return false;
        } else {
            String previousId = AccountStore.getStoredClientId(context);
            // The same client as the last login returns false and sends nothing. A null previousId
            // never equals currentClientId, so it leads to the exchange.
            if (currentClientId.equals(previousId)) {
                return false;
            } else {
                // Only loginWithToken is called, so the null redirect URI plays no part, and
                // login's pub-token check and global client id write are skipped.
                SsoLogin sso = new SsoLogin(context, currentClientId, null, from);
                sso.loginWithToken(oAuth.getAccessToken(), new RefreshListener(context, previousId, currentClientId, clientSecret, listener));
                // True means the result will arrive later through the listener.
                return true;
            }
        }
    }

    static void requestToken(Context context, String previousId, String clientId, String clientSecret, String code, TokenListener listener) {
        // request
        ParamBuilder paramBuilder = new ParamBuilder();
        paramBuilder.add("client_id", clientId);
        paramBuilder.add("client_secret", clientSecret);
        paramBuilder.add("code", code);
        paramBuilder.add("grant_type", "authorization_code");
        
        StringBuilder sb = new StringBuilder();
        sb.append(getTokenUrl());
        sb.append(paramBuilder.toString());
        
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");

        // previousId is handed to the callback, which returns it to the listener on success.
        RequestSender.send(sb.toString(), new RequestConfigBuilder().setHeaders(headers).setMode(1).build(),
                new TokenRefreshCallback(context, clientId, listener, previousId));
    }
}
