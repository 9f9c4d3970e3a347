package egame.terminal.usersdk.ui;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Disk cache of image data, keyed by uri.
 */
public interface ImageDiskCache {
	/** The cached file of the uri, or null when there is none. */
	public File get(String uri);

	/** Stores the data of the uri read from in; the caller closes in. */
	public void save(String uri, InputStream in) throws IOException;
}
