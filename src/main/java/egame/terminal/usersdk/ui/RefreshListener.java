/*
 * Passes an authorization code, with the previous and current client ids and the secret, to
 * TokenManager.requestToken, whose result goes to the same TokenListener. An authorization error
 * forwards only its message. When LoginAuthorizer is the listener, that error ends as status
 * -10003.
 */
package egame.terminal.usersdk.ui;

import android.content.Context;

/**
 * 用本地帐号的token为当前clientId取得授权码后，换取当前clientId的token
 */
class RefreshListener implements AuthCallback {
    private final Context context;
    private final String previousId;
    private final String currentClientId;
    private final String clientSecret;
    private final TokenListener listener;

    RefreshListener(Context context, String previousId, String currentClientId, String clientSecret, TokenListener listener) {
        this.context = context;
        this.previousId = previousId;
        this.currentClientId = currentClientId;
        this.clientSecret = clientSecret;
        this.listener = listener;
    }

    @Override
    public void onSuccess(String code) {
        // 授权码属于当前clientId，换得的帐号也保存在当前clientId下
        TokenManager.requestToken(context, previousId, currentClientId, clientSecret, code, listener);
    }

    @Override
    public void onError(int code, String msg) {
        listener.onError(msg);
    }
}
