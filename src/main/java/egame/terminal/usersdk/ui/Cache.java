/*
 * Minimal key-value cache contract; the implementations here cast keys to String and values to
 * Bitmap.
 */
package egame.terminal.usersdk.ui;

import java.util.Collection;

public interface Cache {
	public boolean put(Object key, Object value);

	public Object get(Object key);

	public Object remove(Object key);

	public Collection keys();
}
