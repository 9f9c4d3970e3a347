package egame.terminal.usersdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 攻略页面：在WebView中打开浮窗配置给出的guideUrl
 */
public class GuideManager extends BasePage {

	private static GuideManager instance;

	public String guideUrl;

	private WebView webView;

	/**
	 * One instance for all activities, so the guideUrl that the config writes with the game
	 * activity is the one the centre loads.
	 */
	public static GuideManager getInstance(Activity activity) {
		if (instance == null) {
			instance = new GuideManager(activity);
		}
		return instance;
	}

	protected GuideManager(Activity activity) {
		super(activity);
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void initView(View view) {
		this.contentView = view;
		webView = (WebView) findViewByName("egame_guide_webview");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebViewClient(new GuideWebViewClient());
	}

	/**
	 * Loads the guide behind the loading view; the page shows itself when loading ends.
	 */
	public void load() {
		if (webView != null) {
			webView.loadUrl(guideUrl);
		}
	}

	/**
	 * Drops the web view of the finishing centre; guideUrl stays for the next one.
	 */
	public void release() {
		if (webView != null) {
			webView.destroy();
			webView = null;
		}
		contentView = null;
	}

	class GuideWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			// 用户已切换到其他页面时不再显示
			if (SdkConfig.currentPage.equals("GameGuideView")) {
				LoadingView.getInstance(activity).hide();
				show();
			}
		}
	}
}
