/*
 * Handles the reply to the authorization-code exchange. parse reads the token from the top level
 * of the reply. accept replaces the stored account with one bound to the new client id, keeps the
 * current account name, and then passes the token and the extra string to the listener.
 */
package egame.terminal.usersdk.ui;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

class TokenRefreshCallback implements ResponseHandler{

    private final Context context;
    private final TokenListener listener;
    private final String clientId;
    /**
     * Returned unchanged through onSuccess; TokenManager supplies the previous client id here.
     */
    private final String extra;
    
    TokenRefreshCallback(Context context, String clientId, TokenListener listener, String extra) {
        this.context = context;
        this.clientId = clientId;
        this.listener = listener;
        this.extra = extra;
    }
    
    public OAuthToken parseToken(String json) throws JSONException {
        JSONObject jsonObj = new JSONObject(json);
        // Gives null when a required field is missing, and handleToken reports that as an error.
        return OAuthToken.fromJsonObject(jsonObj);
    }
    
    public void handleToken(OAuthToken token) {
        if (token != null) {
            // Read before clearAccount so the account name survives the clear.
            String account = AccountStore.getCurrentAccount(context);
            AccountStore.clearAccount(context);
            AccountStore.saveAccount(context, token, clientId, account);
            listener.onSuccess(token, extra);
        } else {
            listener.onError("Oauth2AccessToken is null.");
        }
    }

    @Override
    public void onError(ApiException e) {
        listener.onError(e.getLocalizedMessage());
    }

    @Override
    public Object parse(Object result) throws JSONException {
        return parseToken((String) result);
    }

    @Override
    public void accept(Object token) {
        handleToken((OAuthToken) token);
    }
}
