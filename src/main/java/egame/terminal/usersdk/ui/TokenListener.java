/*
 * Callback that receives a new OAuth token and an extra string, or an error message.
 */
package egame.terminal.usersdk.ui;

/**
 * 同步账号后换得的新token回调
 */
public interface TokenListener {
    void onSuccess(OAuthToken token, String extra);

    void onError(String msg);
}
