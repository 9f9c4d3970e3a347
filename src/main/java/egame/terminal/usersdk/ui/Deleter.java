/*
 * Builds a Selector for the class and forwards each where condition to it, returning itself for
 * chaining.
 */
package egame.terminal.usersdk.ui;

/**
 * 按条件删除实体，条件写法同 Selector。
 */
public class Deleter {
	final Selector selector;

	private Deleter(Class clazz) {
		selector = Selector.from(clazz);
	}

	public static Deleter from(Class clazz) {
		return new Deleter(clazz);
	}

	public Deleter where(String column, String op, Object value) {
		selector.where(column, op, value);
		return this;
	}
}
