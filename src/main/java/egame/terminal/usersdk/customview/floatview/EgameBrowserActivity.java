package egame.terminal.usersdk.customview.floatview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import egame.terminal.usersdk.ui.ActivityDownloadListener;
import egame.terminal.usersdk.ui.BrowserWebViewClient;
import egame.terminal.usersdk.ui.JsCallBridge;
import egame.terminal.usersdk.ui.ResourceUtil;

/**
 * 浮窗使用的webview
 */
public class EgameBrowserActivity extends Activity implements OnClickListener {

	private WebView webView = null;
	private String url = "http://play.cn/?p=3g";
	private TextView titleView;
	private ProgressBar progressBar;
	private ImageView refreshView;
	private ImageView goBackView;
	private ImageView goForwardView;
	private View finishView;
	public final Activity activity = this;
	ValueCallback<Uri> filePathCallback;
	
	public EgameBrowserActivity browser;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

		// 接收传入的url信息
		Bundle bundle = getIntent().getExtras();
		browser = this;
		if (bundle != null) {
			String url = bundle.getString("url");
			if (url != null && !"".equals(url)) {
				this.url = url;
			}
		}
		
		initViews();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != 1234) {
		    return;
		}

		if (null == filePathCallback) {
		    return;
		}
		
		Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
		filePathCallback.onReceiveValue(result);
		filePathCallback = null;

	}
	@SuppressLint("JavascriptInterface")
	private void initViews() {

		setContentView(ResourceUtil.getLayoutId("egame_user_sdk_browser",
				activity));

		View base = (View) findViewById(ResourceUtil.getViewId("bottom",
				activity));
		base.setVisibility(View.GONE);

		webView = (WebView) findViewById(ResourceUtil.getViewId(
				"am_webview1", activity));

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		lp.setMargins(0, 0, 0, 0);
		lp.addRule(RelativeLayout.BELOW,
				ResourceUtil.getViewId("head", activity));

		webView.setLayoutParams(lp);

		titleView = (TextView) findViewById(ResourceUtil.getViewId(
				"egame_activity_titiletv", activity));

		finishView = (View) findViewById(ResourceUtil.getViewId(
				"egame_activity_finish", activity));
		finishView.setOnClickListener(this);

		titleView.setOnClickListener(this);
		goBackView = (ImageView) findViewById(ResourceUtil.getViewId("goback",
				activity));
		goForwardView = (ImageView) findViewById(ResourceUtil.getViewId(
				"goforwrad", activity));
		refreshView = (ImageView) findViewById(ResourceUtil.getViewId(
				"ivStopOrRefresh", activity));
		refreshView.setOnClickListener(this);
		refreshView.setTag("refresh");
		progressBar = (ProgressBar) findViewById(ResourceUtil.getViewId(
				"WebViewProgress", activity));
		progressBar.setMax(100);
		setBlockNetworkImage(false);
		setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);

		JsCallBridge oApp = new JsCallBridge(this, webView);
		webView.addJavascriptInterface(oApp, "jsCall");

		webView.setWebViewClient(new BrowserWebViewClient(this));
		webView.setDownloadListener(new ActivityDownloadListener(this));
		webView.setWebChromeClient(new EgameBrowserActivity$EgameWebChromeClientForGuide(this));
		webView.loadUrl(url);


	}

	public void setBlockNetworkImage(boolean flag) {
		webView.getSettings().setBlockNetworkImage(flag);
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void setJavaScriptEnabled(boolean flag) {
		webView.getSettings().setJavaScriptEnabled(flag);
	}

	@Override
	public void onClick(View v) {
		if (v == titleView) {
			finish();
		} else if (v == refreshView) {
			if ("refresh" == refreshView.getTag()) {
				refreshView.setBackgroundResource(ResourceUtil.getDrawableId(
						"egame_browser_icon_stop", activity));
				progressBar.setVisibility(View.VISIBLE);
				webView.reload();
				refreshView.setTag("stop");
			} else {
				refreshView.setBackgroundResource(ResourceUtil.getDrawableId(
						"egame_browser_icon_break", activity));
				progressBar.setVisibility(View.VISIBLE);
				webView.stopLoading();
				refreshView.setTag("refresh");
			}
		} else if (v == goBackView) {
			if (webView.canGoBack() == true) {
				progressBar.setVisibility(View.VISIBLE);
				webView.goBack();
			}
		} else if (v == goForwardView) {
			if (webView.canGoForward() == true) {
				progressBar.setVisibility(View.VISIBLE);
				webView.goForward();
			}
		} else if (v == finishView) {
			setResult(1203);
			finish();
		}

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack() == true) {
				progressBar.setVisibility(View.VISIBLE);
				webView.goBack();
			} else {
				finish();
			}
			return true;
		}

		return true;
	}

	public static WebView getWebView(EgameBrowserActivity webViewClient) {
		return webViewClient.webView;
	}

	public static String setUrl(EgameBrowserActivity webViewClient, String url) {
		return webViewClient.url = url;
	}

	public static ProgressBar getProgressBar(EgameBrowserActivity webViewClient) {
		return webViewClient.progressBar;
	}

	public static ImageView getRefreshView(EgameBrowserActivity webViewClient) {
		return webViewClient.refreshView;
	}

	public static ImageView getGoBackView(EgameBrowserActivity webViewClient) {
		return webViewClient.goBackView;
	}

	public static ImageView getGoForwardView(EgameBrowserActivity webViewClient) {
		return webViewClient.goForwardView;
	}

	public static TextView getTitleView(EgameBrowserActivity webViewClient) {
		return webViewClient.titleView;
	}

}
