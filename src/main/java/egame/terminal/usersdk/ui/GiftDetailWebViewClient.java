package egame.terminal.usersdk.ui;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Hides the loading view once the page has loaded.
 */
class GiftDetailWebViewClient extends WebViewClient {

	final Activity activity;

	GiftDetailWebViewClient(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		LoadingView.getInstance(activity).hide();
	}

}
