/*
 * Outcome of a password login: either a bare success, or an AuthError together with a numeric
 * code.
 */
package egame.terminal.usersdk.ui;

/**
 * PasswordLogin 的结果回调。
 */
public interface LoginListener {
    void onSuccess();

    void onError(AuthError error, int code);
}
