/*
 * Extends Cache with a settable capacity and a current size; in LruBitmapCache both are counted in
 * bitmap bytes.
 */
package egame.terminal.usersdk.ui;

public interface SizedCache extends Cache {
	public void setMaxSize(int maxSize);

	public int size();
}
