/*
 * Drives the bottom tab bar as one instance per activity. Each show method follows the same
 * pattern: write SdkConfig.currentPage, hide the other pages, show or load the target page, show
 * the bar itself, then call that tab's opener. Pages that load asynchronously (guide, forum,
 * account) leave the loading cover up; the page's own completion hides it if currentPage still
 * names that page. initViews must run before any show method or onClick, since they use its button
 * fields.
 */
package egame.terminal.usersdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RadioButton;

import egame.terminal.usersdk.utils.floatviewpages.GameBBsView;

/**
 * 底部按钮栏页面
 * 
 */
@SuppressLint("ResourceAsColor")
public class BottomBarView extends BasePage implements OnClickListener {

	private static BottomBarView instance;

	private RadioButton giftButton, guideButton, bbsButton, accountButton;

	public static BottomBarView getInstance(Activity activity) {
		// Rebuilt when the stored activity differs from the one passed, so buttons from another
		// activity are not reused.
		if (instance == null || BottomBarView.activity != activity) {
			
			instance = new BottomBarView(activity);
		}
		
		return instance;
	}

	protected BottomBarView(Activity activity) {
		super(activity);
	}

	@Override
	public void initViews(View contentView) {
		this.contentView = contentView;
		giftButton = (RadioButton) findViewByName("egame_activity_rbgift");
		guideButton = (RadioButton) findViewByName("egame_activity_rbguide");
		bbsButton = (RadioButton) findViewByName("egame_activity_rbbbs");
		accountButton = (RadioButton) findViewByName("egame_activity_rbaccount");

		// 初始化控制显示区
		if (!SdkConfig.hasBbs){
			bbsButton.setVisibility(View.GONE);
		}
		if (!SdkConfig.hasFunction) {
			giftButton.setVisibility(View.GONE);
		} 
		if (!SdkConfig.hasNews) {
			guideButton.setVisibility(View.GONE);
		} 

		// 添加监听
		giftButton.setOnClickListener(this);
		guideButton.setOnClickListener(this);
		bbsButton.setOnClickListener(this);
		accountButton.setOnClickListener(this);
	}

	/**
	 * Checks the matching button and opens its page. The guide tab opens through showGuide.
	 * An unknown or null name does nothing.
	 */
	public void selectTab(String tab) {
		if ("gift".equals(tab)) {
			giftButton.setChecked(true);
			showGift();
		} else if ("guide".equals(tab)) {
			guideButton.setChecked(true);
			showGuide();
		} else if ("bbs".equals(tab)) {
			bbsButton.setChecked(true);
			showBbs();
		} else if ("account".equals(tab)) {
			accountButton.setChecked(true);
			showAccount();
		}
	}

	public void showGift() {
		Log.d("GameButtomView", "显示礼包");
		// The gift detail view is closed first, so switching to gifts always lands on the list.
		GiftDetailLauncher.getInstance((FragmentActivity)activity).hide();

		SdkConfig.currentPage = "GameGiftView";
		GuideManager.getInstance(activity).hide();
		AccountView.getInstance(activity).hide();
		GameBBsView.getInstance(activity).hide();
		AccountMessageManager.getInstance(activity).hide();
		// The gift tab shows at once with no load, so any cover left by another tab is removed
		// here.
		LoadingView.getInstance(activity).hide();
		GiftPage.getInstance((FragmentActivity) activity).show();
		show();
		GiftPageOpener.open(activity);
	}

	public void showGuide() {
		Log.d("GameButtomView", "显示攻略");
		SdkConfig.currentPage = "GameGuideView";
		GiftPage.getInstance((FragmentActivity) activity).hide();
		AccountView.getInstance(activity).hide();
		GameBBsView.getInstance(activity).hide();
		AccountMessageManager.getInstance(activity).hide();
		// The cover stays up until the guide load finishes.
		LoadingView.getInstance(activity).show();
		LoadingView.getInstance(activity).showLoading();
		GuideManager.getInstance(activity).load();
		show();
		GuidePageOpener.open(activity);
	}
	/**
	 * The cover is shown first, and then hidden at once if the forum page already loaded earlier.
	 * Otherwise BbsWebViewClient.onPageFinished hides it once this tab is current.
	 */
	public void showBbs() {
		Log.d("GameButtomView", "显示论坛");
		LoadingView.getInstance(activity).show();
		LoadingView.getInstance(activity).showLoading();
		GiftPage.getInstance((FragmentActivity) activity).hide();
		GuideManager.getInstance(activity).hide();
		AccountView.getInstance(activity).hide();
		SdkConfig.currentPage = "GameBBsView";
		AccountMessageManager.getInstance(activity).hide();
		GameBBsView.getInstance(activity).show();
		// 论坛页面已加载完成时不再等待 onPageFinished
		if (GameBBsView.getInstance(activity).pageFinished) {
			LoadingView.getInstance(activity).hide();
		}
		show();
		BbsPageOpener.open(activity);
	}

	public void showAccount() {
		Log.d("GameButtomView", "显示账户");
		SdkConfig.currentPage = "GameAccountView";
		GiftPage.getInstance((FragmentActivity) activity).hide();
		GuideManager.getInstance(activity).hide();
		GameBBsView.getInstance(activity).hide();
		// loadAccount runs before the cover is shown. AccountView.onItemLoaded hides the cover
		// when the info arrives and the account tab is still current.
		AccountView.getInstance(activity).loadAccount();
		LoadingView.getInstance(activity).show();
		LoadingView.getInstance(activity).showLoading();
		show();
		RestartHelper.startAccount(activity);
	}

	@Override
	public void onClick(View v) {
		// Buttons are matched by view id; a click from any other view is ignored.
		int id = v.getId();
		if (id == giftButton.getId()) {
			showGift();

		} else if (id == bbsButton.getId()) {
			showBbs();
		} else if (id == accountButton.getId()) {
			showAccount();
		} else if (id == guideButton.getId()) {
			showGuide();
		}
	}

	/**
	 * The bar has no ready work.
	 */
	@Override
	public void onReady() {
	}

}
