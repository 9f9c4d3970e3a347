/*
 * Callback for an account operation, reporting completion, an error message, an auth error or a
 * success string.
 */
package egame.terminal.usersdk.ui;

public interface AccountListener {
    void onDone();

    void onError(String str);

    void onResult(AuthError authError);

    void onSuccess(String str);
}
