/*
 * Hands any download started in the browser activity to the system.
 */
package egame.terminal.usersdk.ui;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import egame.terminal.usersdk.customview.floatview.EgameBrowserActivity;

/**
 * WebView 不下载文件，把下载链接交给系统处理。
 */
public class ActivityDownloadListener implements DownloadListener {
	final EgameBrowserActivity activity;

	public ActivityDownloadListener(EgameBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition,
			String mimetype, long contentLength) {
		// Opens the URL with ACTION_VIEW; user agent, content disposition, MIME type and length
		// are ignored.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
