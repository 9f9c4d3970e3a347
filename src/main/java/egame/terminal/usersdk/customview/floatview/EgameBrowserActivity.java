/*
 * Hosts a full-screen, portrait-only WebView that loads the "url" intent extra, or a built-in
 * default page when that extra is missing or empty. initViews finds the header, refresh,
 * back/forward and progress views by resource name, applies the web settings, and installs the
 * page-script bridge, web view client, download listener and the nested chrome client before the
 * first load. The chrome client reaches back into the activity through the static accessors to
 * drive the progress bar, refresh icon and title. It also parks a file-upload callback in
 * filePathCallback, which onActivityResult completes for request code 1234.
 */
package egame.terminal.usersdk.customview.floatview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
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
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebChromeClient.CustomViewCallback;
import android.widget.EditText;
import egame.terminal.usersdk.ui.GuideConfirmNegativeListener;
import egame.terminal.usersdk.ui.GuideAlertKeyListener;
import egame.terminal.usersdk.ui.GuideConfirmCancelListener;
import egame.terminal.usersdk.ui.GuideConfirmKeyListener;
import egame.terminal.usersdk.ui.GuideConfirmOkListener;
import egame.terminal.usersdk.ui.GuidePromptCancelListener;
import egame.terminal.usersdk.ui.GuidePromptKeyListener;
import egame.terminal.usersdk.ui.GuidePromptNegativeListener;
import egame.terminal.usersdk.ui.GuidePromptOkListener;

/**
 * 浮窗使用的webview
 */
public class EgameBrowserActivity extends Activity implements OnClickListener {

	/**
	 * Created in initViews; until onCreate runs, the settings helpers and static accessors find it
	 * null.
	 */
	private WebView webView = null;
	/**
	 * Kept when the intent carries no non-empty "url" extra.
	 */
	private String url = "http://play.cn/?p=3g";
	private TextView titleView;
	private ProgressBar progressBar;
	private ImageView refreshView;
	private ImageView goBackView;
	private ImageView goForwardView;
	private View finishView;
	private View bottomBar;
	/**
	 * Both activity and browser point at this instance; browser is only assigned in onCreate, so
	 * the chrome client's uses of it depend on onCreate having run.
	 */
	public final Activity activity = this;
	/**
	 * Holds at most one pending upload; set by openFileChooser and cleared in onActivityResult
	 * once a value is delivered.
	 */
	ValueCallback<Uri> filePathCallback;
	
	public EgameBrowserActivity browser;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature is requested here because requestWindowFeature must run before
		// setContentView, which happens later in initViews.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

		// 接收传入的url信息
		Bundle bundle = getIntent().getExtras();
		browser = this;
		// A missing bundle, a null extra or an empty string all leave the default url in place.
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
		// 1234 is the request code openFileChooser uses when it launches the chooser.
		if (requestCode != 1234) {
		    return;
		}

		if (null == filePathCallback) {
		    return;
		}
		
		// A cancelled pick or an intent without data yields null, so the page's pending file input
		// is still answered; for example, RESULT_CANCELED delivers null.
		Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
		filePathCallback.onReceiveValue(result);
		// Clearing the callback lets openFileChooser accept the next request, since it ignores new
		// requests while one is pending.
		filePathCallback = null;

	}
	@SuppressLint("JavascriptInterface")
	private void initViews() {

		// Layout and view ids are looked up by name, so these names must match the packaged
		// resources.
		setContentView(ResourceUtil.getLayoutId("egame_user_sdk_browser",
				activity));

		bottomBar = findViewById(ResourceUtil.getViewId("bottom",
				activity));
		bottomBar.setVisibility(View.GONE);

		webView = (WebView) findViewById(ResourceUtil.getViewId(
				"am_webview1", activity));

		// Makes the WebView fill its parent, placed directly below the view named "head".
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		lp.setMargins(0, 0, 0, 0);
		lp.addRule(RelativeLayout.BELOW,
				ResourceUtil.getViewId("head", activity));

		webView.setLayoutParams(lp);

		titleView = (TextView) findViewById(ResourceUtil.getViewId(
				"egame_activity_titiletv", activity));

		finishView = findViewById(ResourceUtil.getViewId(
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
		// Settings are applied before loadUrl so that the first page already uses them.
		setBlockNetworkImage(false);
		setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);

		// Page scripts reach the bridge under the name "jsCall".
		JsCallBridge bridge = new JsCallBridge(this, webView);
		// 17 以下页面脚本可经反射调用桥对象的任意方法，故只在 17 及以上加入
		if (Build.VERSION.SDK_INT >= 17) {
			webView.addJavascriptInterface(bridge, "jsCall");
		}

		// The clients are installed before loadUrl so that the first load's progress, title and
		// downloads are handled.
		webView.setWebViewClient(new BrowserWebViewClient(this));
		webView.setDownloadListener(new ActivityDownloadListener(this));
		webView.setWebChromeClient(new EgameWebChromeClientForGuide(this));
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
		// Tapping the title closes the activity without setting a result; only finishView returns
		// result code 1203.
		if (v == titleView) {
			finish();
		} else if (v == refreshView) {
			// The tag switches between "refresh" and "stop" and decides whether a click reloads or
			// stops loading; onProgressChanged also rewrites it as the load advances.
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
			if (webView.canGoBack()) {
				progressBar.setVisibility(View.VISIBLE);
				webView.goBack();
			}
		} else if (v == goForwardView) {
			if (webView.canGoForward()) {
				progressBar.setVisibility(View.VISIBLE);
				webView.goForward();
			}
		} else if (v == finishView) {
			setResult(1203);
			finish();
		}

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the page history while there is one and finishes otherwise; returning
		// true keeps the default back handling from also running.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				progressBar.setVisibility(View.VISIBLE);
				webView.goBack();
			} else {
				finish();
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * These static accessors give the nested chrome client access to private views; they return
	 * null before initViews runs.
	 */
	public static WebView getWebView(EgameBrowserActivity browser) {
		return browser.webView;
	}

	/**
	 * Only stores the value and returns it; nothing is loaded until loadUrl is called elsewhere.
	 */
	public static String setUrl(EgameBrowserActivity browser, String url) {
		return browser.url = url;
	}

	public static ProgressBar getProgressBar(EgameBrowserActivity browser) {
		return browser.progressBar;
	}

	public static ImageView getRefreshView(EgameBrowserActivity browser) {
		return browser.refreshView;
	}

	public static ImageView getGoBackButton(EgameBrowserActivity browser) {
		return browser.goBackView;
	}

	public static ImageView getGoForwardButton(EgameBrowserActivity browser) {
		return browser.goForwardView;
	}

	public static TextView getTitleView(EgameBrowserActivity browser) {
		return browser.titleView;
	}

	public static View getBottomBar(EgameBrowserActivity browser) {
		return browser.bottomBar;
	}

	public static class EgameWebChromeClientForGuide extends WebChromeClient {
		final EgameBrowserActivity activity;

		public EgameWebChromeClientForGuide(EgameBrowserActivity activity) {
			super();
			this.activity = activity;
		}

		/**
		 * While a chooser is already pending, a second request returns without touching its
		 * callback; the accept type is not used, and the chooser always asks for any type.
		 */
		public void openFileChooser(ValueCallback callback, String accept) {
			if (activity . filePathCallback != null) {
				return;
			}
			activity . filePathCallback = callback;
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("*/*");
			activity . browser.startActivityForResult(
					Intent.createChooser(intent, "File Chooser"), 1234);
	    }

	    /**
	     * The shorter and longer overloads both funnel into the two-argument form, so they share
	     * the single-pending rule.
	     */
	    public void openFileChooser(ValueCallback callback) {
	        openFileChooser(callback, "");
	    }

	    public void openFileChooser(ValueCallback callback, String acceptType, String capture) {
	        openFileChooser(callback, acceptType);
	    }

	    /**
	     * The empty body means full-screen custom views requested by a page are not displayed.
	     */
	    @Override
	    public void onShowCustomView(View view, CustomViewCallback callback) {
	        // 不处理自定义视图
	    }

		// 自定义窗口
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {

			Builder b = new AlertDialog.Builder(view.getContext());
			b.setTitle("测试") . setMessage(message) . setPositiveButton("确定", null);
			b.setOnKeyListener(new GuideAlertKeyListener(this));
			b.setCancelable(false);
			b.create().show();
			// The alert is confirmed as soon as the dialog is shown, so the page script continues
			// without waiting for the user to dismiss it.
			result.confirm();
			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				final JsResult result) {

			// The page's JsResult is answered by the OK, neutral or cancel listeners; returning
			// true tells the WebView the dialog is handled, so the script waits for that answer.
			Builder b = new AlertDialog.Builder(view.getContext());

			b.setTitle("") . setMessage(message)
					.setPositiveButton("确定",
							new GuideConfirmOkListener(this, result))

					.setNeutralButton("取消",
							new GuideConfirmNegativeListener(this, result));

			b.setOnCancelListener(new GuideConfirmCancelListener(this, result));
			b.setOnKeyListener(new GuideConfirmKeyListener(this));
			b.create().show();
			return true;
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message,
				String defaultValue, final JsPromptResult result) {
			Builder b = new AlertDialog.Builder(view.getContext());

			b.setTitle("") . setMessage(message);

			// The field starts with the page's default value; GuidePromptOkListener receives it so
			// it can read what the user typed.
			final EditText input = new EditText(view.getContext());
			input.setSingleLine();
			input.setText(defaultValue);
			b.setView(input) . setPositiveButton(
							"确定",
							new GuidePromptOkListener(this, result, input))

					.setNeutralButton("取消",
							new GuidePromptNegativeListener(this, result));

			b.setOnCancelListener(new GuidePromptCancelListener(this, result));
			b.setOnKeyListener(new GuidePromptKeyListener(this));
			b.create().show();

			return true;
		}

		// 进度条和标题
		public void onProgressChanged(WebView view, int progress) {

			activity . browser.setProgress(progress * 100);

			// At 100 the load is finished: the bar is hidden and the button goes back to refresh
			// with tag "refresh". Below 100 it shows cancel with tag "stop", so the next click
			// stops the load.
			if (progress >= 100) {
				EgameBrowserActivity.getProgressBar(activity).setVisibility(View.GONE);
				EgameBrowserActivity.getRefreshView(activity).setBackgroundResource(
						ResourceUtil.getDrawableId(
								"ico_bottombar_refresh_normal",
								activity . browser));
				EgameBrowserActivity.getRefreshView(activity).setTag("refresh");
			} else {
				EgameBrowserActivity.getRefreshView(activity).setBackgroundResource(
						ResourceUtil.getDrawableId(
								"ico_bottombar_cancel_normal",
								activity . browser));
				EgameBrowserActivity.getRefreshView(activity).setTag("stop");
			}
			// The bar's value comes from the WebView's own progress, on the 0–100 scale set as the
			// bar's max in initViews.
			EgameBrowserActivity.getProgressBar(activity).setProgress(
					EgameBrowserActivity.getWebView(activity).getProgress());

		}

		public void onReceivedTitle(WebView view, String title) {

			EgameBrowserActivity.getTitleView(activity).setText(title);
		}

	}
}
