/*
 * Handles the reply from the SDK login endpoint. parse turns the text into a JSONObject. accept
 * checks the server code, takes the authorisation code from "ext", starts a user-info fetch with
 * the public token, and passes the code to the AuthCallback. Transport and parse failures arrive
 * in onError and map to fixed codes.
 */
package egame.terminal.usersdk.ui;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

class SsoLoginCallback implements ResponseHandler {

    final SsoLogin owner;
    private final AuthCallback listener;
    private final String pubToken;
    
    SsoLoginCallback(SsoLogin owner, AuthCallback listener, String pubToken) {
        this.owner = owner;
        this.listener = listener;
        this.pubToken = pubToken;
    }
    
    public JSONObject parseJson(String json) throws JSONException {
        return new JSONObject(json);
    }

    public void handleAuthCode(JSONObject result) {
        // A missing "code" counts as success (0); any other value is forwarded along with the
        // whole reply text.
        int errorCode = result.optInt("code", 0);
        String authCode = null;
        try {
            if (errorCode == 0) {
                JSONObject ext = result.getJSONObject("ext");
                authCode = ext.getString("code");
            } else {
                listener.onError(errorCode, result.toString());
                return;
            }
        } catch (JSONException e) {
            // A success reply that lacks ext or ext.code reports -10015.
            listener.onError(-10015, e.getLocalizedMessage());
            return;
        }

        if (TextUtils.isEmpty(authCode)) {
            listener.onError(-10015, "No auth code.");
        } else {
            // request user info
            new UserInfoRequest(owner.context, pubToken).fetch(new SsoCallback(this));
            listener.onSuccess(authCode);
        }
    }

    @Override
    public void onError(ApiException e) {
        // An ApiException with code 2 maps to -10001; every other code maps to -10003.
        if (e.getCode() == 2) {
            listener.onError(-10001, e.getLocalizedMessage());
        } else {
            listener.onError(-10003, e.getLocalizedMessage());
        }
    }

    @Override
    public Object parse(Object result) throws JSONException {
        return parseJson((String) result);
    }

    @Override
    public void accept(Object token) {
        handleAuthCode((JSONObject) token);
    }
}
