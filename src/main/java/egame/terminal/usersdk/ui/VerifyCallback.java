/*
 * Result with an integer code, where an error also carries a message.
 */
package egame.terminal.usersdk.ui;

/**
 * 找回密码（验证码、重置密码）的结果回调
 */
public interface VerifyCallback {
    void onSuccess(int code);

    void onError(int code, String msg);
}
