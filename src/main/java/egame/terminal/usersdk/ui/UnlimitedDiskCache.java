package egame.terminal.usersdk.ui;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * One plain file per uri, with no size limit. Uses the reserve dir when the cache dir cannot be made.
 */
public class UnlimitedDiskCache implements ImageDiskCache {
	private final File cacheDir;
	private final File reserveCacheDir;
	private final FileNameGenerator generator;

	public UnlimitedDiskCache(File cacheDir, File reserveCacheDir, FileNameGenerator generator) {
		this.cacheDir = cacheDir;
		this.reserveCacheDir = reserveCacheDir;
		this.generator = generator;
	}

	@Override
	public File get(String uri) {
		File file = getFile(uri);
		return file.exists() ? file : null;
	}

	/**
	 * Writes to a temporary file of its own and renames it, so a reader never sees a partial file.
	 */
	@Override
	public void save(String uri, InputStream in) throws IOException {
		File file = getFile(uri);
		File tmp = File.createTempFile("img", ".tmp", file.getParentFile());
		OutputStream out = new FileOutputStream(tmp);
		boolean saved = false;
		try {
			copy(in, out);
			out.close();
			saved = tmp.renameTo(file);
		} finally {
			if (!saved) {
				out.close();
				tmp.delete();
			}
		}
	}

	private File getFile(String uri) {
		File dir = cacheDir;
		if (!cacheDir.exists() && !cacheDir.mkdirs() && reserveCacheDir != null
				&& (reserveCacheDir.exists() || reserveCacheDir.mkdirs())) {
			dir = reserveCacheDir;
		}
		return new File(dir, generator.generate(uri));
	}

	static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
	}
}
