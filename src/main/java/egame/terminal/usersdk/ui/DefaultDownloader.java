/*
 * Opens an HTTP(S) connection for the uri and returns the body as a 32 KB buffered stream. Any
 * status other than 200 fails with an IOException.
 */
package egame.terminal.usersdk.ui;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches http and https image urls with a GET.
 */
public class DefaultDownloader implements Downloader {

	public DefaultDownloader(Context context) {
	}

	@Override
	public InputStream getStream(String uri) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(20000);
		// getResponseCode sends the request, with a 5 s connect timeout and a 20 s read timeout. A
		// non-200 reply disconnects before throwing, so the caller never gets a stream for it.
		int code = conn.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			throw new IOException("HTTP " + code + " for " + uri);
		}
		return new BufferedInputStream(conn.getInputStream(), 32 * 1024);
	}
}
