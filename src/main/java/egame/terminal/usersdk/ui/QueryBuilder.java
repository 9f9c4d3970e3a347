/*
 * Builds an unfiltered SELECT over an entity's table, named by MessageManager.tableName so it
 * matches the table save creates.
 */
package egame.terminal.usersdk.ui;

/**
 * 查询一个实体类对应表的全部记录。build() 给出 MessageManager.query 所用的 SQL。
 */
public class QueryBuilder {
	private final Class clazz;

	private QueryBuilder(Class clazz) {
		this.clazz = clazz;
	}

	public static QueryBuilder forClass(Class clazz) {
		return new QueryBuilder(clazz);
	}

	public String build() {
		return "SELECT * FROM " + MessageManager.tableName(clazz);
	}
}
