/*
 * Names the database that MessageManager.getInstance opens, and keeps the context it opens it
 * with.
 */
package egame.terminal.usersdk.ui;

import android.content.Context;

/**
 * 本地消息库的设置：数据库名（应用私有目录下的 SQLite 文件）。
 */
public class MessageConfig {
	final Context context;
	final String dbName;
	/** 存储方式，0 为应用私有数据库（目前唯一的一种）。 */
	public int type;
	boolean cacheEnabled;

	public MessageConfig(Context context, String dbName) {
		// The application context is kept, not the context the caller passed.
		this.context = context.getApplicationContext();
		this.dbName = dbName;
	}

	/** 本库不做内存缓存，每次读写都直接访问数据库。 */
	public void setCacheEnabled(boolean enabled) {
		this.cacheEnabled = enabled;
	}
}
