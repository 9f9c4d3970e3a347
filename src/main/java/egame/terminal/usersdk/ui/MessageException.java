/*
 * Checked exception that wraps the underlying failure of a message database operation.
 */
package egame.terminal.usersdk.ui;

/**
 * 本地消息库出错（打开、建表、读写）。
 */
public class MessageException extends Exception {

	public MessageException(Throwable cause) {
		super(cause);
	}
}
