package egame.terminal.usersdk.ui;

import android.app.Activity;
import android.webkit.WebView;

/**
 * 在 API 17 及以上注册为页面的 window.jsCall 对象（浏览器页和论坛页），页面只能调用带 @JavascriptInterface 的方法。
 * 代码中没有页面调用的方法，因此这里只保存所在的页面和 WebView。
 */
public class JsCallBridge {
	final Activity activity;
	final WebView webView;

	public JsCallBridge(Activity activity, WebView webView) {
		this.activity = activity;
		this.webView = webView;
	}
}
