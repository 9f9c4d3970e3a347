/*
 * Builds a parameterized WHERE clause for querying entities of one class. Each where call appends
 * a condition and records its value, and args later yields the values as strings in the same order
 * as the ? marks.
 */
package egame.terminal.usersdk.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * 按条件查找实体。条件用 AND 连接，值以参数 (?) 传入。
 */
public class Selector {
	final Class clazz;
	final StringBuilder where = new StringBuilder();
	final List<NamedValue> values = new ArrayList<NamedValue>();

	private Selector(Class clazz) {
		this.clazz = clazz;
	}

	public static Selector from(Class clazz) {
		return new Selector(clazz);
	}

	/** 清空已有条件。 */
	public Selector reset() {
		where.setLength(0);
		values.clear();
		return this;
	}

	/** column、op 为列名和 SQL 运算符，如 where("message_id", "=", 3)。 */
	public Selector where(String column, String op, Object value) {
		// The first condition gets no prefix and each later one is joined with AND, e.g. two calls
		// give "a = ? AND b < ?".
		if (where.length() > 0) {
			where.append(" AND ");
		}
		where.append(column).append(' ').append(op).append(" ?");
		values.add(new NamedValue(column, value));
		return this;
	}

	String[] args() {
		String[] args = new String[values.size()];
		for (int i = 0; i < args.length; i++) {
			args[i] = String.valueOf(values.get(i).getFormattedValue());
		}
		return args;
	}
}
