/*
 * Callback of a gift request: a parsed response or a server error code.
 */
package egame.terminal.usersdk.ui;

public interface GiftRequestCallback {

    void onSuccess(GiftResponse response);

    /** code 为服务端返回的错误码，-14 表示只能淘号 */
    void onError(int code);
}
