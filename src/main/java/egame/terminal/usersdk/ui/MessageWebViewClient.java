/*
 * Keeps navigation inside the message WebView. Every link load is sent to
 * messageView.webView.loadUrl and reported as handled by returning true.
 */
package egame.terminal.usersdk.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class MessageWebViewClient extends WebViewClient{
	final MessagePushView messageView;

	MessageWebViewClient(MessagePushView messagePushView){
		this.messageView = messagePushView;
	}

	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		//使用自己的WebView组件来响应Url加载事件，而不是使用默认浏览器器加载页面
		messageView.webView.loadUrl(url);
		//相应完成返回true
		return true;
	}
}
