/*
 * Error carrying only a message.
 */
package egame.terminal.usersdk.ui;

/**
 * 密码登录或获取用户信息失败时的错误说明。
 */
public class AuthError extends Exception {

    public AuthError(String message) {
        super(message);
    }
}
