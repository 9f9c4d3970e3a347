/*
 * Exchanges the locally stored public token for an authorisation code for a given client. login
 * reads that token from AccountStore, records the client id as the global one, and then picks a
 * route. With a redirect URI it calls the SSO endpoint and hands the reply to SsoRedirectCallback.
 * Without one it calls the SDK endpoint and hands the reply to SsoLoginCallback. TokenManager also
 * calls loginWithToken directly, with a token it supplies.
 */
package egame.terminal.usersdk.ui;

import android.content.Context;
import android.text.TextUtils;

public class SsoLogin {

    private String customSsoUrl = null;
    Context context = null;
    private String clientId = null;
    private String redirectUri = null;
    private String source = null;

    /**
     * Falls back to the default base URL plus the SSO path when customSsoUrl is empty.
     */
    private String getSsoLoginUrl() {
        String url;
        if (TextUtils.isEmpty(customSsoUrl)) {
            StringBuilder sb = new StringBuilder();
            sb.append(BaseRequest.getDefaultBaseUrl());
            sb.append("/oauth/sso_login?");
            url = sb.toString();
        } else {
            url = customSsoUrl;
        }
        return url;
    }
    
    /**
     * Always built from the default base URL; this route has no override.
     */
    private String getSdkLoginUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(BaseRequest.getDefaultBaseUrl());
        sb.append("/oauth/sdk_login?");
        return sb.toString();
    }

    /**
     * No argument is validated here; redirectUri and source may be null.
     */
    public SsoLogin(Context context, String clientId, String redirectUri, String source) {
        this.context = context;
        this.clientId = clientId;
        this.redirectUri = redirectUri;
        this.source = source;
    }

    public void login(AuthCallback listener) {
        if (listener == null) {
            throw new IllegalArgumentException("The listener is null.");
        }

        String pubToken = AccountStore.getPubToken(context);
        if (TextUtils.isEmpty(pubToken)) {
            // Reports -10011 and sends nothing when no public token is stored.
            listener.onError(-10011, "The pub token is empty.");
        } else {
            // Stored before either request is sent, so it changes even if the request later fails.
            UserPrefs.setGlobalClientId(context, clientId);
            if (!TextUtils.isEmpty(redirectUri))
                loginWithRedirect(pubToken, listener);
            else
                loginWithToken(pubToken, listener);
        }
    }

    /**
     * Protected, which also gives package access, so TokenManager can call it and skip login's
     * checks.
     */
    protected void loginWithToken(String pubToken, AuthCallback listener) {
        // request
        ParamBuilder paramBuilder = new ParamBuilder();
        paramBuilder.add("response_type", "code");
        paramBuilder.add("client_id", clientId);
        paramBuilder.add("token", pubToken);
        paramBuilder.add("fromer", source);

        StringBuilder sb = new StringBuilder();
        sb.append(getSdkLoginUrl());
        sb.append(paramBuilder.toString());

        // The token also goes to the callback, which reuses it to fetch user info.
        RequestSender.get(sb.toString(), new SsoLoginCallback(this, listener, pubToken));
    }

    protected void loginWithRedirect(String pubToken, AuthCallback listener) {
        // request
        ParamBuilder paramBuilder = new ParamBuilder();
        paramBuilder.add("response_type", "code");
        paramBuilder.add("token", pubToken);
        paramBuilder.add("client_id", clientId);
        paramBuilder.add("redirect_uri", redirectUri);
        paramBuilder.add("fromer", source);

        StringBuilder sb = new StringBuilder();
        sb.append(getSsoLoginUrl());
        sb.append(paramBuilder.toString());

        RequestSender.get(sb.toString(), new SsoRedirectCallback(this, listener));
    }
}
