package egame.terminal.usersdk.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class LruBitmapCache implements SizedCache{
	private final LinkedHashMap map;
	/** Size of this cache in bytes. Not necessarily the number of elements. */
	private final AtomicInteger size;
	private final AtomicInteger maxSize;

	/**
	 * @param maxSize
	 *            the maximum sum of the sizes of the bitmaps in this cache.
	 */
	public LruBitmapCache(int maxSize) {
		if (maxSize <= 0) {
			throw new IllegalArgumentException("maxSize <= 0");
		}
		this.maxSize = new AtomicInteger(maxSize);
		this.size = new AtomicInteger(0);
		this.map = new LinkedHashMap(0, 0.75f, true);
	}

	public boolean putBitmap(String key, Bitmap value) {

		if (key == null || value == null) {
			throw new NullPointerException("key == null || value == null");
		}
		synchronized (this) {
			size.addAndGet(sizeOf(key, value));
			Bitmap previous = (Bitmap) map.put(key, value);
			if (previous != null) {
				size.addAndGet(-sizeOf(key, previous));
			}
		}
		trimToSize(maxSize.get());
		return true;
	}

	/**
	 * Remove the eldest entries until the total of remaining entries is at or
	 * below the requested size.
	 * 
	 * @param maxSize
	 *            the maximum size of the cache before returning. May be -1 to
	 *            evict even 0-sized elements.
	 */
	private void trimToSize(int maxSize) {
		while (true) {
			String key;
			Bitmap value;
			synchronized (this) {
				if (size.get() < 0 || (map.isEmpty() && size.get() != 0)) {
					throw new IllegalStateException(
							getClass().getName() + ".sizeOf() is reporting inconsistent results!");
				}

				if (size.get() <= maxSize || map.isEmpty()) {
					break;
				}

				Map.Entry toEvict = (Map.Entry) map.entrySet().iterator().next();
				if (toEvict == null) {
					break;
				}
				key = (String) toEvict.getKey();
				value = (Bitmap) toEvict.getValue();
				map.remove(key);
				size.addAndGet(-sizeOf(key, value));
			}
		}
	}

	public Bitmap getBitmap(String key) {
		if (key == null) {
			throw new NullPointerException("key == null");
		}

		synchronized (this) {
			return (Bitmap) map.get(key);
		}
	}

	public Bitmap removeBitmap(String key) {
		if (key == null) {
			throw new java.lang.NullPointerException("key == null");
		}

		synchronized (this) {
			Bitmap previous = (Bitmap) map.remove(key);
			if (previous != null) {
				size.addAndGet(-sizeOf(key, previous));
			}
			return previous;
		}

	}

    @Override
    public Collection keys() {
        synchronized (this) {
            return new HashSet(map.keySet());
        }
    }

	/**
	 * Returns the size of the bitmap in bytes.
	 * 
	 * <p>
	 * An entry's size must not change while it is in the cache.
	 */
	private int sizeOf(String key, Bitmap value) {
		return value.getRowBytes() * value.getHeight();
	}

	@SuppressLint("DefaultLocale")
	@Override
	public synchronized final String toString() {
		return String.format("LruCache[maxSize=%d]", maxSize.get());
	}

	@Override
	public void setMaxSize(int maxSize) {
		this.maxSize.set(maxSize);
	}

	@Override
	public int size() {
		return size.get();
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
