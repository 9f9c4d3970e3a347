/*
 * Logs a user in with a username and password. The constructor gathers the client credentials,
 * account details and device IMSI into a LoginConfig. login runs a security check, builds a
 * password-grant query and posts it. The reply goes to PasswordLoginCallback, which reads context,
 * config and the user-info URL back from this object.
 */
package egame.terminal.usersdk.ui;

import android.content.Context;
import android.text.TextUtils;

public class PasswordLogin {

    Context context = null;
    LoginConfig config = null;

    private String customTokenUrl = null;
    private String userInfoUrl = null;

    /**
     * Uses customTokenUrl when set, otherwise the default base URL plus the access-token path. The
     * trailing "?" lets the parameter string be appended directly.
     */
    private String getAccessTokenUrl() {
        String url;
        if (TextUtils.isEmpty(customTokenUrl)) {
            StringBuilder sb = new StringBuilder();
            sb.append(BaseRequest.getDefaultBaseUrl());
            sb.append("/oauth/access_token?");
            url = sb.toString();
        } else {
            url = customTokenUrl;
        }
        return url;
    }
    
    /**
     * Package-private so the callback can pass it to UserInfoRequest; a null or empty value there
     * falls back to that request's default URL.
     */
    final String getUserInfoUrl() {
        return userInfoUrl;
    }
    
    public PasswordLogin(Context context, String clientId, String clientSecret, String username, String password, String from) {
        // Only the context and client credentials are checked; username, password and from may be
        // null or empty.
        if (context == null || TextUtils.isEmpty(clientId) || TextUtils.isEmpty(clientSecret)) {
            throw new IllegalArgumentException("Context or clientId/clientSecret is null or empty.");
        }
        this.context = context;
        config = new LoginConfig();
        config.clientId = clientId;
        config.clientSecret = clientSecret;
        config.imsi = AccountStore.getImsi(context);
        config.username = username;
        config.password = password;
        config.from = from;
    }

    public void login(LoginListener listener) {
        // Passes true, so the preference writes in doLogin are skipped on this path.
        doLogin(listener, true);
    }

    private void doLogin(LoginListener listener, boolean updateOnly) {
        if (listener == null) {
            throw new IllegalArgumentException("The listener is null.");
        }
        // verify
        if (!SecurityChecker.check(context)) {
            // A failed check reports code -1000 and sends no request.
            listener.onError(new AuthError("Security error."), -1000);
            return;
        }
        
        // The source and client credentials are saved to preferences only when the flag is false.
        if (!updateOnly) {
            UserPrefs.setFrom(context, config.from);
            UserPrefs.setClientId(context, config.clientId);
            UserPrefs.setClientSecret(context, config.clientSecret);
        }

        // request
        ParamBuilder paramBuilder = new ParamBuilder();
        paramBuilder.add("grant_type", "password");
        paramBuilder.add("client_id", config.clientId);
        paramBuilder.add("client_secret", config.clientSecret);
        paramBuilder.add("username", config.username);
        paramBuilder.add("password", config.password);
        paramBuilder.add("imsi", config.imsi);
        paramBuilder.add("fromer", config.from);

        // The parameters are appended to the URL itself rather than handed to the sender
        // separately.
        StringBuilder sb = new StringBuilder();
        sb.append(getAccessTokenUrl());
        sb.append(paramBuilder.toString());

        RequestSender.post(sb.toString(), new PasswordLoginCallback(this, updateOnly, listener));
    }

}
