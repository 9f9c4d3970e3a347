/*
 * Singleton page that hosts the forum WebView in the floating window, with a title bar, back and
 * forward buttons, a stop/refresh toggle and a progress bar. initView must run first: it finds the
 * views, configures the WebView, attaches the JavaScript bridge and the page, download and chrome
 * clients, then shows the page and loads homeUrl. EgameWebChromeClient updates the toolbar as a
 * page loads. The stop/refresh button's tag ("refresh" or "stop") is the shared flag that onClick
 * and onProgressChanged both read and write. release destroys the WebView but keeps the singleton
 * and homeUrl, so initView must be called again before the page is reused.
 */
package egame.terminal.usersdk.utils.floatviewpages;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import egame.terminal.usersdk.ui.BasePage;
import egame.terminal.usersdk.ui.BbsDownloadListener;
import egame.terminal.usersdk.ui.BbsWebViewClient;
import egame.terminal.usersdk.ui.JsCallBridge;
import egame.terminal.usersdk.ui.JsCancelClickListener;
import egame.terminal.usersdk.ui.JsCancelDismissListener;
import egame.terminal.usersdk.ui.JsConfirmClickListener;
import egame.terminal.usersdk.ui.JsAlertKeyListener;
import egame.terminal.usersdk.ui.JsConfirmKeyListener;
import egame.terminal.usersdk.ui.JsPromptCancelListener;
import egame.terminal.usersdk.ui.JsPromptConfirmListener;
import egame.terminal.usersdk.ui.JsPromptDismissListener;
import egame.terminal.usersdk.ui.JsPromptKeyListener;
import egame.terminal.usersdk.ui.ResourceUtil;
import egame.terminal.usersdk.ui.SdkConfig;

public class GameBBsView extends BasePage implements OnClickListener {
	
	/**
	 * Created on the first getInstance call and kept after that, even after release.
	 */
	private static GameBBsView instance;

	public WebView webView;
	private ProgressBar progressBar;
	private ImageView goBackButton;
	private ImageView goForwardButton;

	private ImageView stopRefreshButton;

	/**
	 * Start page loaded by loadHomePage; release leaves it untouched, so the next initView opens
	 * the same address.
	 */
	public String homeUrl = "http://bbs.example";

	/** 论坛页面已加载完成：切回论坛标签时不再盖加载页 */
	public boolean pageFinished;


	/**
	 * Only the first caller's activity is used to build the page; later calls return the existing
	 * instance and ignore their argument.
	 */
	public static GameBBsView getInstance(Activity activity) {
		if (instance == null) {
			instance = new GameBBsView(activity);
		}
		return instance;
	}

	protected GameBBsView(Activity activity) {
		super(activity);
	}

	/**
	 * Pending upload callback from a file input on the page. While it is non-null, openFileChooser
	 * refuses new requests; release clears it.
	 */
	public ValueCallback fileChooserCallback;
	public ValueCallback getFileChooserCallback() {
		return fileChooserCallback;
	}

	@SuppressLint("JavascriptInterface")
	public void initView(View view) {
		this.contentView = view;

		// 让webview不遮挡bottom按钮
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		layoutParams.setMargins(dpToPx(0), dpToPx(0), dpToPx(0), dpToPx(53));
		contentView.setLayoutParams(layoutParams);

		webView = (WebView) findViewByName("am_webview1");

		RelativeLayout.LayoutParams webparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		webparams.setMargins(dpToPx(0), dpToPx(0), dpToPx(0), dpToPx(0));
		webparams.addRule(RelativeLayout.BELOW,
				findViewByName("head").getId());

		title = (TextView) findViewByName("egame_activity_titiletv");
		View bottomlayout = findViewByName("bottom");
		// The layout's bottom bar is hidden and the title is shown, because tapping the title
		// steps back through history (see onClick).
		bottomlayout.setVisibility(View.GONE);
		title.setVisibility(View.VISIBLE);

		button = (Button) findViewByName("egame_activity_finish");

		title.setOnClickListener(this);
		button.setOnClickListener(this);

		goBackButton = (ImageView) findViewByName("goback");
		goForwardButton = (ImageView) findViewByName("goforwrad");
		stopRefreshButton = (ImageView) contentView.findViewById(ResourceUtil
				.getViewId("ivStopOrRefresh", activity));
		stopRefreshButton.setOnClickListener(this);
		// tag is used to change icon
		stopRefreshButton.setTag("refresh");
		// 进度条
		progressBar = (ProgressBar) contentView.findViewById(ResourceUtil.getViewId(
				"WebViewProgress", activity));

		// Matches the 0..100 scale that the WebView reports and that onProgressChanged copies into
		// the bar.
		progressBar.setMax(100);

		// These setters dereference webView, so they must run after webView is looked up above.
		setBlockNetworkImage(false); // 默认显示图片

		setJavaScriptEnabled(true); // 默认开启js

		// 设置storage属性
		webView.getSettings().setDomStorageEnabled(true);

		final JsCallBridge bridge = new JsCallBridge(activity, webView);

		// 加入js接口：17 以下页面脚本可经反射调用桥对象的任意方法，故只在 17 及以上加入
		if (Build.VERSION.SDK_INT >= 17) {
			webView.addJavascriptInterface(bridge, "jsCall");
		}

		// 设置webview监听
		webView.setWebViewClient(new BbsWebViewClient(this));

		// 设置下载监听
		webView.setDownloadListener(new BbsDownloadListener(this));

		webView.setWebChromeClient(new EgameWebChromeClient(this));

		// The page is shown before the first load starts. show may do nothing when
		// SdkConfig.showEnabled is false, but the home page still loads.
		this.show();
		loadHomePage();
	}

	public void loadHomePage() {
		// Reset before each home-page load, so the forum tab counts as still loading until
		// something marks this public flag as done.
		pageFinished = false;
		webView.loadUrl(homeUrl);
	}

	public void setBlockNetworkImage(boolean flag) {
		webView.getSettings().setBlockNetworkImage(flag);
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void setJavaScriptEnabled(boolean flag) {
		webView.getSettings().setJavaScriptEnabled(flag);
	}


	@Override
	public void onClick(View view) {

		int id = view.getId();

		// The title and finish button are matched by id, while the image buttons are matched by
		// reference. Tapping the title goes back one page and does nothing when there is no
		// history.
		if (id == title.getId()) {
			// 首页按钮
			if (webView.canGoBack()) {
				webView.goBack();
			}
		} else if (id == button.getId()) {
			activity.finish();
		} else if (view == stopRefreshButton) {
			// 在停止与刷新按钮间切换
			if ("refresh" == stopRefreshButton.getTag()) {
				stopRefreshButton.setBackgroundResource(ResourceUtil.getDrawableId(
						"egame_browser_icon_stop", activity));
				progressBar.setVisibility(View.VISIBLE);
				webView.reload();
				stopRefreshButton.setTag("stop");
			} else {
				stopRefreshButton.setBackgroundResource(ResourceUtil.getDrawableId(
						"egame_browser_icon_break", activity));
				progressBar.setVisibility(View.VISIBLE);
				webView.stopLoading();
				stopRefreshButton.setTag("refresh");
			}
		} else if (view == goBackButton) {
			if (webView.canGoBack()) {
				progressBar.setVisibility(View.VISIBLE);
				webView.goBack();
			}
		} else if (view == goForwardButton) {
			if (webView.canGoForward()) {
				progressBar.setVisibility(View.VISIBLE);
				webView.goForward();
			}
		}
	}

	@Override
	public void show() {
		if (SdkConfig.showEnabled) { // 判断页面是否展示
			super.show();
		}
	}

	/**
	 * 界面关闭时释放 WebView，保留 homeUrl（浮窗配置的论坛地址）供下次打开。
	 */
	public void release() {
		// Destroying webView and then nulling it makes later onReady calls skip it. Any other
		// method that touches webView needs initView to run again first.
		if (webView != null) {
			webView.destroy();
			webView = null;
		}
		contentView = null;
		fileChooserCallback = null;
	}

	@Override
	public void onReady() {
		if (webView != null) {
			webView.clearView();
		}
	}

	/**
	 * As an inner class it uses the enclosing page's activity and fileChooserCallback directly,
	 * and reaches the toolbar views through owner and the static accessors.
	 */
	public class EgameWebChromeClient extends WebChromeClient {
		final GameBBsView owner;

		public EgameWebChromeClient(GameBBsView owner) {
			this.owner = owner;
		}

		public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
			// Only one upload can be pending; later requests return here until fileChooserCallback
			// is cleared. acceptType is ignored, and the chooser offers any openable file.
			if (fileChooserCallback != null) {
				return;
			}
			fileChooserCallback = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("*/*");
			// The chosen file comes back to the activity's onActivityResult under request code
			// 1234.
			activity.startActivityForResult(Intent.createChooser(i, "File Chooser"),
					1234);
		}

		public void openFileChooser( ValueCallback uploadMsg) {
			// The one-argument and three-argument overloads pass through to the two-argument form,
			// so every variant shares the pending-callback guard; the capture hint is dropped.
			openFileChooser(uploadMsg, "");
		}

		public void openFileChooser(ValueCallback uploadMsg, String acceptType, String capture){
			openFileChooser(uploadMsg, acceptType);
		}

		public void onShowCustomView(View view, CustomViewCallback callback) {

		}

		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    view.getContext());

            builder.setTitle("测试").setMessage(message)
                    .setPositiveButton("确定", null);
            builder.setOnKeyListener(new JsAlertKeyListener(this));
            builder.setCancelable(false);
            builder.create().show();

            // The result is confirmed as soon as the dialog appears, so the script resumes without
            // waiting for the user to press the button.
            result.confirm();
            return true;
		}

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   JsResult result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    view.getContext());

            builder.setTitle("").setMessage(message)
                    .setPositiveButton("确定", new JsConfirmClickListener(this, result))
                    .setNeutralButton("取消",
                            new JsCancelClickListener(this, result));

            // The same result goes to the positive, neutral and cancel listeners, so every way the
            // dialog can close has a listener holding it.
            builder.setOnCancelListener(new JsCancelDismissListener(this, result));
            builder.setOnKeyListener(new JsConfirmKeyListener(this));
            builder.create().show();

            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, JsPromptResult result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    view.getContext());

            builder.setTitle("").setMessage(message);
            // The script's defaultValue prefills this single-line field, and
            // JsPromptConfirmListener receives the field so it can read the entered text.
            final EditText editText = new EditText(view.getContext());
            editText.setSingleLine();
            editText.setText(defaultValue);
            builder.setView(editText);
            builder.setPositiveButton("确定",
                    new JsPromptConfirmListener(this, result, editText))
                    .setNeutralButton("取消",
                            new JsPromptCancelListener(this, result));

            builder.setOnCancelListener(new JsPromptDismissListener(this, result));
            builder.setOnKeyListener(new JsPromptKeyListener(this));
            builder.create().show();
            return true;
        }
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Activity progress runs from 0 to 10000, so the WebView's 0..100 is scaled by 100;
			// for example, 45 becomes 4500.
			activity.setProgress(newProgress * 100);

			// At 100 the bar hides and the button becomes refresh with tag "refresh". Below 100
			// the button shows cancel with tag "stop", so a tap in onClick stops the load.
			if (newProgress >= 100) {
				getProgressBar(owner).setVisibility(View.GONE);
				getStopRefreshButton(owner).setBackgroundResource(
						ResourceUtil.getDrawableId("ico_bottombar_refresh_normal",
								activity));
				getStopRefreshButton(owner).setTag("refresh");
			} else {
				getStopRefreshButton(owner).setBackgroundResource(
						ResourceUtil.getDrawableId("ico_bottombar_cancel_normal", activity));
				getStopRefreshButton(owner).setTag("stop");
			}

			// The bar is set from the WebView's current progress rather than from newProgress.
			getProgressBar(owner).setProgress(owner.webView.getProgress());

		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			owner.title.setText(title);
		}
	}

	/**
	 * Static accessors let the chrome client and other classes reach this page's private toolbar
	 * views.
	 */
	public static ProgressBar getProgressBar(GameBBsView bbsView) {
		return bbsView.progressBar;
	}

	public static ImageView getStopRefreshButton(GameBBsView bbsView){
		return bbsView.stopRefreshButton;
	}

	public static ImageView getGoBackButton(GameBBsView bbsView){
		return bbsView.goBackButton;
	}

	public static ImageView getGoForwardButton(GameBBsView bbsView){
		return bbsView.goForwardButton;
	}

	public static TextView getTitleView(GameBBsView bbsView){
		return bbsView.title;
	}

	/**
	 * Returns the activity field from BasePage, which must be static for this static method to
	 * compile.
	 */
	public static Activity getHostActivity() {return activity;}
}
