/*
 * Parses the redirect-style single sign-on response into a JSONObject and hands the listener
 * either an auth code or an error code.
 */
package egame.terminal.usersdk.ui;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 带redirect_uri的单点登录结果：取出授权码交给listener
 */
class SsoRedirectCallback implements ResponseHandler {

    final SsoLogin owner;
    private final AuthCallback listener;

    SsoRedirectCallback(SsoLogin owner, AuthCallback listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public Object parse(Object result) throws JSONException {
        return new JSONObject((String) result);
    }

    @Override
    public void accept(Object json) {
        JSONObject result = (JSONObject) json;
        int errorCode = result.optInt("code", 0);
        // A non-zero code goes to the listener with the whole JSON as its message; a missing code
        // key counts as 0.
        if (errorCode != 0) {
            listener.onError(errorCode, result.toString());
            return;
        }
        JSONObject ext = result.optJSONObject("ext");
        String authCode = ext == null ? null : ext.optString("code");
        // isEmpty covers both a missing ext (null) and a missing code key, for which optString
        // gives an empty string; e.g. {"code":0,"ext":{}} gives -10015.
        if (TextUtils.isEmpty(authCode)) {
            listener.onError(-10015, "No auth code.");
        } else {
            listener.onSuccess(authCode);
        }
    }

    @Override
    public void onError(ApiException e) {
        // API error code 2 maps to -10001, and every other failure maps to -10003.
        if (e.getCode() == 2) {
            listener.onError(-10001, e.getLocalizedMessage());
        } else {
            listener.onError(-10003, e.getLocalizedMessage());
        }
    }
}
