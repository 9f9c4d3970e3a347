/*
 * Receives the reply to the password login. parse records the server's "code" field and turns the
 * text into an OAuthToken, and accept then stores that token. In update mode it saves the account
 * and reports success at once. Otherwise it stores the token and username, decides whether to
 * remember the account, and fetches user info, leaving the final callback to UserInfoCallback.
 */
package egame.terminal.usersdk.ui;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

class PasswordLoginCallback implements ResponseHandler {

    final PasswordLogin owner;
    private final LoginListener listener;
    private final boolean updateOnly;
    /**
     * Set in parse and read in onError, so an error raised after a reply was read carries the
     * server's code; it stays 0 when the failure came before parsing.
     */
    int errorCode;
    
    PasswordLoginCallback(PasswordLogin owner, boolean updateOnly, LoginListener listener) {
        this.owner = owner;
        this.updateOnly = updateOnly;
        this.listener = listener;
        errorCode = 0;
    }
    
    public OAuthToken parse(String json) throws JSONException, ApiException {
        JSONObject jsonObj = new JSONObject(json);
        // Read before fromJson, so the code is kept even when token parsing then throws.
        errorCode = jsonObj.optInt("code", 0);
        return OAuthToken.fromJson(json);
    }
    
    public void handleToken(OAuthToken token) {
        if (token != null) {
            if (updateOnly) {
                AccountStore.saveAccount(owner.context, token, owner.config.clientId, owner.config.username);
                AccountStore.setUserId(owner.context, token.getUserId());
                listener.onSuccess();
            } else {
                AccountStore.saveToken(owner.context, token);
                AccountStore.setUsername(owner.context, owner.config.username);
                
                // The account is remembered only when both a username and a password were given;
                // otherwise the flag is cleared and no account record is saved.
                if (TextUtils.isEmpty(owner.config.username) || TextUtils.isEmpty(owner.config.password)) {
                    AccountStore.setRememberAccount(owner.context, false);
                } else {
                    AccountStore.setRememberAccount(owner.context, true);
                    AccountStore.saveAccount(owner.context, token, owner.config.clientId, owner.config.username);
                }
                
                // request user info
                UserInfoRequest userInfoRequest = new UserInfoRequest(owner.context, AccountStore.getSessionId(owner.context));
                userInfoRequest.setCustomUrl(owner.getUserInfoUrl());
                userInfoRequest.fetch(new UserInfoCallback(this, listener));
            }
        }
    }

    @Override
    public void onError(ApiException e) {
        listener.onError(new AuthError(e.getLocalizedMessage()), errorCode);
    }

    @Override
    public Object parse(Object result) throws JSONException, ApiException {
        return parse((String) result);
    }

    @Override
    public void accept(Object token) {
        handleToken((OAuthToken) token);
    }
}
