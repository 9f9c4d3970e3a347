package egame.terminal.usersdk.ui;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Disk cache bounded by total bytes and file count (0 = no bound), kept in a journaled DiskCache.
 */
public class LimitedDiskCache implements ImageDiskCache {
	private final DiskCache cache;
	private final FileNameGenerator generator;

	public LimitedDiskCache(File cacheDir, File reserveCacheDir, FileNameGenerator generator, long maxSize,
			int maxFileCount) throws IOException {
		this.generator = generator;
		this.cache = DiskCache.open(cacheDir, 1, 1, maxSize > 0 ? maxSize : Long.MAX_VALUE,
				maxFileCount > 0 ? maxFileCount : Integer.MAX_VALUE);
	}

	@Override
	public File get(String uri) {
		return cache.get(generator.generate(uri));
	}

	@Override
	public void save(String uri, InputStream in) throws IOException {
		CacheEditor editor = cache.edit(generator.generate(uri));
		if (editor == null) {
			return; // another task is saving this uri now
		}
		OutputStream out = editor.newOutputStream(0);
		try {
			UnlimitedDiskCache.copy(in, out);
		} catch (IOException e) {
			out.close();
			editor.abort();
			throw e;
		}
		out.close();
		editor.commit();
	}
}
