/*
 * Shows gift details in a WebView. getInstance keeps one page and replaces it when a different
 * activity asks. initView binds the WebView, enables JavaScript, attaches a client that hides the
 * loading view once a page finishes, and hides the page. launch records the current page name,
 * shows the page and loads the url.
 */
package egame.terminal.usersdk.ui;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;

/**
 * 礼包详情页面：在webview中打开礼包详情，返回键经GiftDetailCloseTimer回到礼包列表
 */
public class GiftDetailLauncher extends BasePage {

	private static GiftDetailLauncher instance;

	private FragmentActivity fragmentActivity;
	private WebView webView;

	public static GiftDetailLauncher getInstance(FragmentActivity activity) {
		if (instance == null || instance.fragmentActivity != activity) {
			instance = new GiftDetailLauncher(activity);
		}
		return instance;
	}

	protected GiftDetailLauncher(FragmentActivity activity) {
		super(activity);
		fragmentActivity = activity;
	}

	public void initView(View view) {
		this.contentView = view;
		webView = (WebView) findViewByName("egame_giftdetail_webview");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new GiftDetailWebViewClient(fragmentActivity));
		hide();
	}

	public void launch(String url) {
		SdkConfig.currentPage = "GameGiftDetails";
		show();
		// initView must have run first, or webView is still null here.
		webView.loadUrl(url);
	}

}
