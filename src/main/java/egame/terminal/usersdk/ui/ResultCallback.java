/*
 * Callback that reports the success or failure of an operation as an integer code.
 */
package egame.terminal.usersdk.ui;

public interface ResultCallback {

    void onSuccess(int code);

    void onError(int code);
}
