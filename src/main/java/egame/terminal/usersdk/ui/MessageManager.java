/*
 * Stores plain entity objects in one SQLite database by reflection, one table per class.
 * getInstance shares one manager per database path. Every read, save and delete first calls
 * createTable, which runs CREATE TABLE IF NOT EXISTS once per class per manager. columns() fixes
 * the layout from public instance fields. save writes field values as text through NamedValue, and
 * read builds new instances from a cursor, matching columns by name. Failures inside these
 * operations are rethrown as MessageException.
 */
package egame.terminal.usersdk.ui;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 本地消息库：一个 SQLite 数据库，每个实体类一张同名表，类的公有字段即表的列。
 * 条件和写入的值都以参数传给 SQLite。
 */
public class MessageManager {
	/**
	 * Keyed by absolute file path, so configs that name the same file share one manager and one
	 * connection.
	 */
	private static final Map<String, MessageManager> managers = new HashMap<String, MessageManager>();
	private final SQLiteDatabase db;
	private final Set<Class> tables = new HashSet<Class>();

	private MessageManager(SQLiteDatabase db) {
		this.db = db;
	}

	/** 同一个数据库文件只打开一次。 */
	public static synchronized MessageManager getInstance(MessageConfig config) throws MessageException {
		String path = config.context.getDatabasePath(config.dbName).getPath();
		// The method is synchronized, so concurrent callers asking for one path get the same
		// manager.
		MessageManager manager = managers.get(path);
		if (manager == null) {
			try {
				// If opening throws, nothing is cached and the next call tries again.
				manager = new MessageManager(config.context.openOrCreateDatabase(config.dbName,
						Context.MODE_PRIVATE, null));
			} catch (RuntimeException e) {
				throw new MessageException(e);
			}
			managers.put(path, manager);
		}
		return manager;
	}

	/**
	 * Only the simple name is used, so same-named classes in two packages share one table.
	 */
	static String tableName(Class clazz) {
		return clazz.getSimpleName();
	}

	/** 实体类的公有非静态字段：int 存为 INTEGER，Timestamp 存为 DATETIME，其余为 TEXT。 */
	private static List<TableColumn> columns(Class clazz) {
		List<TableColumn> columns = new ArrayList<TableColumn>();
		for (Field field : clazz.getFields()) {
			if (Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			TableColumn column = new TableColumn();
			column.columnName = field.getName();
			// Only primitive int becomes INTEGER; a public long or Integer field gets a TEXT
			// column.
			column.returnType = field.getType() == int.class ? "INTEGER"
					: field.getType() == Timestamp.class ? "DATETIME" : "TEXT";
			columns.add(column);
		}
		return columns;
	}

	private void createTable(Class clazz) {
		// The class is added to tables only after execSQL succeeds, so a failed create is tried
		// again next time.
		if (tables.contains(clazz)) {
			return;
		}
		// For example, a class Msg with a public int id and a public String text gives CREATE
		// TABLE IF NOT EXISTS Msg (id INTEGER, text TEXT).
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + tableName(clazz) + " (");
		List<TableColumn> columns = columns(clazz);
		for (int i = 0; i < columns.size(); i++) {
			sql.append(i == 0 ? "" : ", ").append(columns.get(i).columnName).append(' ')
					.append(columns.get(i).returnType);
		}
		db.execSQL(sql.append(')').toString());
		tables.add(clazz);
	}

	/** sql 由 QueryBuilder.build() 给出。 */
	public List query(Class clazz, String sql) throws MessageException {
		return read(clazz, sql, null);
	}

	public <T> List<T> find(Class<T> clazz, Selector selector) throws MessageException {
		String where = selector.where.length() > 0 ? " WHERE " + selector.where : "";
		return read(clazz, "SELECT * FROM " + tableName(clazz) + where, selector.args());
	}

	public void save(Object entity) throws MessageException {
		Class clazz = entity.getClass();
		try {
			createTable(clazz);
			ContentValues values = new ContentValues();
			for (TableColumn column : columns(clazz)) {
				// Values are stored as their toString text; SQLite's INTEGER affinity turns
				// numeric text back into numbers.
				Object value = new NamedValue(column.columnName,
						clazz.getField(column.columnName).get(entity)).getFormattedValue();
				// Null values are left out, so the column holds NULL and read leaves that field at
				// its default.
				if (value != null) {
					values.put(column.columnName, value.toString());
				}
			}
			db.insertOrThrow(tableName(clazz), null, values);
		} catch (Exception e) {
			throw new MessageException(e);
		}
	}

	public void delete(Deleter deleter) throws MessageException {
		Selector selector = deleter.selector;
		try {
			// Creating the table first means a delete on a class that was never saved removes
			// nothing instead of failing.
			createTable(selector.clazz);
			// A null where clause deletes every row of the table.
			db.delete(tableName(selector.clazz),
					selector.where.length() > 0 ? selector.where.toString() : null, selector.args());
		} catch (RuntimeException e) {
			throw new MessageException(e);
		}
	}

	private List read(Class clazz, String sql, String[] args) throws MessageException {
		List list = new ArrayList();
		Cursor cursor = null;
		try {
			createTable(clazz);
			cursor = db.rawQuery(sql, args);
			List<TableColumn> columns = columns(clazz);
			while (cursor.moveToNext()) {
				// Needs an accessible no-argument constructor; without one, the read fails with
				// MessageException.
				Object entity = clazz.newInstance();
				for (TableColumn column : columns) {
					int index = cursor.getColumnIndex(column.columnName);
					// Columns that are missing (index -1) or NULL are skipped, so those fields
					// keep their constructor values.
					if (index < 0 || cursor.isNull(index)) {
						continue;
					}
					Field field = clazz.getField(column.columnName);
					if (field.getType() == int.class) {
						field.setInt(entity, cursor.getInt(index));
					} else if (field.getType() == Timestamp.class) {
						field.set(entity, new Timestamp(NamedValue.parseDate(cursor.getString(index)).getTime()));
					} else {
						field.set(entity, cursor.getString(index));
					}
				}
				list.add(entity);
			}
		} catch (Exception e) {
			throw new MessageException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}
}
