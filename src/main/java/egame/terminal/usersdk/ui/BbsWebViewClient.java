/*
 * Keeps every link the forum page follows inside GameBBsView's own WebView, and after each load
 * updates that view's bottom bar. It shares state with GameBBsView: it writes homeUrl and
 * pageFinished. BottomBarView.showBbs reads pageFinished to decide whether to drop the loading
 * cover at once or wait for onPageFinished here.
 */
package egame.terminal.usersdk.ui;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import egame.terminal.usersdk.utils.floatviewpages.GameBBsView;

/*
 * 论坛
 */
public class BbsWebViewClient extends WebViewClient {
	 final GameBBsView bbsView;
	 public BbsWebViewClient(GameBBsView bbsView){
		 this.bbsView  = bbsView;
	 }
	
	/**
	 * Loads the new address in the forum WebView itself and returns true, so the WebView does not
	 * also handle it. The address is kept as homeUrl, and the progress bar is shown until the load
	 * ends.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView webView, String url) {
		// 加载该网页的所有跳转网页
		bbsView.webView.loadUrl(url);
		bbsView.homeUrl = url;
		GameBBsView.getProgressBar(bbsView).setVisibility(View.VISIBLE);
		return true;
	}

	/**
	 * After each page loads, the page is marked finished and the loading cover goes while the forum
	 * is the current page, and the stop button goes back to refresh. Back and forward are enabled
	 * only when the history allows them.
	 */
	public void onPageFinished(WebView view, String url) {
		// Stays true from then on; BottomBarView reads it when the forum tab is reopened.
		bbsView.pageFinished = true;
		// 用户已切换到其他页面时不再隐藏
		if (SdkConfig.currentPage.equals("GameBBsView")) {
			LoadingView.getInstance(GameBBsView.getHostActivity()).hide();
		}
		GameBBsView.getStopRefreshButton(bbsView).setBackgroundResource(ResourceUtil.getDrawable(
				"ico_bottombar_refresh_normal", GameBBsView.getHostActivity()));
		// The tag records the button's mode as refresh, matching the image set just above.
		GameBBsView.getStopRefreshButton(bbsView).setTag("refresh");

		// With no history the listener is removed, so tapping back does nothing, and the greyed
		// image is shown.
		if (bbsView.webView.canGoBack()) {
			GameBBsView.getGoBackButton(bbsView).setOnClickListener(bbsView);
			GameBBsView.getGoBackButton(bbsView).setBackgroundResource(ResourceUtil
					.getDrawable("egame_browser_bottom_goback_selector",
							GameBBsView.getHostActivity()));
		} else {
			GameBBsView.getGoBackButton(bbsView).setOnClickListener(null);
			GameBBsView.getGoBackButton(bbsView).setBackgroundResource(ResourceUtil
					.getDrawable("ico_bottombar_back_unpress",
							GameBBsView.getHostActivity()));
		}
		// 判斷頁面是否到最終頁面
		if (bbsView.webView.canGoForward()) {
			GameBBsView.getGoForwardButton(bbsView).setOnClickListener(bbsView);
			GameBBsView.getGoForwardButton(bbsView).setBackgroundResource(ResourceUtil
					.getDrawable("egame_browser_bottom_goforward_selector",
							GameBBsView.getHostActivity()));
		} else {
			GameBBsView.getGoForwardButton(bbsView).setOnClickListener(null);
			GameBBsView.getGoForwardButton(bbsView).setBackgroundResource(ResourceUtil
					.getDrawable("ico_bottombar_next_unpress",
							GameBBsView.getHostActivity()));
		}
		bbsView.webView.requestFocus();
		// The page title replaces the header only above API level 18, and only when the title is
		// not null or empty; otherwise the old header text stays.
		if (Build.VERSION.SDK_INT > 18) {
			String title = bbsView.webView.getTitle();
			if (!TextUtils.isEmpty(title)) {
				GameBBsView.getTitleView(bbsView).setText(title);
			}
		}
	}
	
}
