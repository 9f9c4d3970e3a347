/*
 * Sends any forum download link to the system instead of downloading in the WebView.
 */
package egame.terminal.usersdk.ui;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import egame.terminal.usersdk.utils.floatviewpages.GameBBsView;

/**
 * 论坛页的下载链接交给系统处理。
 */
public class BbsDownloadListener implements DownloadListener {
	final GameBBsView bbsView;

	public BbsDownloadListener(GameBBsView bbsView) {
		this.bbsView = bbsView;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition,
			String mimetype, long contentLength) {
		// Starts from GameBBsView's static host activity, ignoring the download's other arguments.
		GameBBsView.getHostActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
