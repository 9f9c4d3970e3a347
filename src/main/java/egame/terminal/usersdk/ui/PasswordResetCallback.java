/*
 * Handles the reset endpoint's reply. parse runs first and records the server code, then accept
 * receives the token, or null, and either reports an error or stores the new login. lastCode
 * carries the code from parse to accept, so both calls must happen in that order on the same
 * instance.
 */
package egame.terminal.usersdk.ui;

import org.json.JSONObject;

class PasswordResetCallback implements ResponseHandler {
    private final VerifyCallback listener;
    final PasswordReset owner;
    private int lastCode;

    PasswordResetCallback(PasswordReset owner, VerifyCallback listener) {
        this.owner = owner;
        this.listener = listener;
        this.lastCode = 0;
    }

    public OAuthToken parseResponse(String response) throws Exception {
        JSONObject jo = new JSONObject(response);
        // A reply without a code field counts as -10001, a failure.
        this.lastCode = jo.optInt("code", -10001);
        if (this.lastCode == 0) {
            // Only code 0 yields a token, read from "ext"; getJSONObject throws if "ext" is
            // missing.
            return OAuthToken.fromJsonObject(jo.getJSONObject("ext"));
        }
        return null;
    }

    public void handleResult(OAuthToken token) throws Exception {
        if (token == null) {
            // Server code -5 is passed on as a password format error, and any other non-zero code
            // becomes -10001.
            if (this.lastCode == -5) {
                this.listener.onError(-5, "Password format is wrong. Please check it again.");
                return;
            } else {
                this.listener.onError(-10001, "Reset password failed.");
                return;
            }
        }
        // On success the phone becomes both the stored phone and the username, account type 2 is
        // saved, and the user is marked logged in before the listener hears success.
        AccountStore.saveToken(this.owner.context, token);
        AccountStore.saveAccount(this.owner.context, token, this.owner.clientId, this.owner.phone);
        AccountStore.savePhone(this.owner.context, this.owner.phone);
        AccountStore.saveUsername(this.owner.context, this.owner.phone);
        AccountStore.saveAccountType(this.owner.context, 2);
        AccountStore.setLoggedIn(this.owner.context, true);
        this.listener.onSuccess(0);
    }

    @Override
    public void onError(ApiException e) {
        // Errors from the request layer reach the listener as -10003 with the exception's message.
        this.listener.onError(-10003, e.getLocalizedMessage());
    }

    @Override
    public Object parse(Object input) throws Exception {
        return parseResponse((String) input);
    }

    @Override
    public void accept(Object t) throws Exception {
        handleResult((OAuthToken) t);
    }
}
