/*
 * Failure with a numeric kind from 0 to 2 and a message.
 */
package egame.terminal.usersdk.ui;

/**
 * 请求失败。code: 0 仅有消息，1 网络/超时，2 响应错误（非 200 或无法解析）。
 */
public class ApiException extends Exception {

    private final int code;

    /**
     * A message-only failure gets code 0.
     */
    public ApiException(String message) {
        this(0, message);
    }

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
