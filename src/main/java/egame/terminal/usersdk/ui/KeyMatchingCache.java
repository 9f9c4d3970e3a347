/*
 * Wraps a SizedCache so that storing a bitmap first evicts the first existing key the comparator
 * ranks as equal to the new key. Reads, removals and size control pass straight through to the
 * wrapped cache, and the Object-typed methods cast to String and Bitmap.
 */
package egame.terminal.usersdk.ui;

import android.graphics.Bitmap;

import java.util.Collection;
import java.util.Comparator;

public class KeyMatchingCache implements SizedCache {
	private final SizedCache cache;
	private final Comparator comparator;

	public KeyMatchingCache(SizedCache cache,
			Comparator comparator) {
		this.cache = cache;
		this.comparator = comparator;
	}

	/**
	 * Removes an existing entry whose key the comparator treats as equal before storing the bitmap.
	 */
	public boolean putBitmap(String key, Bitmap value) {
		// Locks the wrapped cache itself; for an LruBitmapCache that is the same monitor its own
		// methods use, so the scan, remove and put happen as one step.
		synchronized (cache) {
			String matchKey = null;
			// Stops at the first match, so at most one existing entry is removed per put.
			for (String existingKey : (Collection<String>) cache.keys()) {
				if (comparator.compare(key, existingKey) == 0) {
					matchKey = existingKey;
					break;
				}
			}
			if (matchKey != null) {
				cache.remove(matchKey);
			}
			// The wrapped put may then evict further entries to stay within its size limit.
			return cache.put(key, value);
		}
	}

	/**
	 * Looks up the exact key only; the comparator is applied on put and nowhere else.
	 */
	public Bitmap getBitmap(String key) {
		return (Bitmap) cache.get(key);
	}

	public Bitmap removeBitmap(String key) {
		return (Bitmap) cache.remove(key);
	}

	@Override
	public Collection keys() {
		return cache.keys();
	}

	@Override
	public void setMaxSize(int maxSize) {
		cache.setMaxSize(maxSize);
	}

	@Override
	public int size() {
		return cache.size();
	}

	@Override
	public Object get(Object key) {
		return getBitmap((String) key);
	}

	@Override
	public Object remove(Object key) {
		return removeBitmap((String) key);
	}

	@Override
	public boolean put(Object key, Object value) {
		return putBitmap((String) key, (Bitmap) value);
	}

}
