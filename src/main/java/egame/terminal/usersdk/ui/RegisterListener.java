/*
 * Receives either a numeric success code or an error code with its message.
 */
package egame.terminal.usersdk.ui;

/**
 * 注册、短信注册的结果回调
 */
public interface RegisterListener {
    void onSuccess(int code);

    void onError(int code, String msg);
}
