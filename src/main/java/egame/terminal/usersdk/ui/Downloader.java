package egame.terminal.usersdk.ui;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the data of an image uri.
 */
public interface Downloader {
	public InputStream getStream(String uri) throws IOException;
}
