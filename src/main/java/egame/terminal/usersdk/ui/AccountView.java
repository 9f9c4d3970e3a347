/*
 * Runs the account tab as one page instance per activity: initViews finds the widgets by resource
 * name, loadAccount marks this page as current, asks for the user info and binds the listeners,
 * and onItemLoaded fills in avatar, account and nickname. The shared SdkConfig.currentPage string
 * is the gate between pages: each show method writes it, and async completions such as
 * onItemLoaded only show their page if it still matches. initViews must run before bindListeners
 * or onItemLoaded, since both use the widget fields it sets. Clicks open the message list or the
 * account details, toggle auto-login, or finish the activity.
 */
package egame.terminal.usersdk.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import egame.terminal.usersdk.utils.floatviewpages.GameBBsView;

/**
 * 
 * 账户信息页面
 * 
 */
public class AccountView extends BasePage implements OnClickListener {

	/**
	 * The one page object, rebuilt by getInstance when the activity changes.
	 */
	private static AccountView instance;

	private ImageView titleImage, levelImage;
	private TextView nicknameText;
	TextView accountText;
	private View messageRow, autoLoginRow;
	private Button finishButton;
	private CheckBox autoLoginCheck;

	public static AccountView getInstance(Activity activity) {

		// A new instance is made when none exists or when the stored activity differs from the one
		// passed, so views tied to another activity are not reused.
		if (instance == null || AccountView.activity != activity) {
			instance = new AccountView(activity);
		}
		return instance;
	}

	protected AccountView(Activity activity) {
		super(activity);
	}

	@Override
	public void initViews(View contentView) {
		this.contentView = contentView;
		titleImage = (ImageView) findViewByName("egame_account_titltpc");
		levelImage = (ImageView) findViewByName("egame_account_leveliv");
		nicknameText = (TextView) findViewByName("egame_account_nickname");
		accountText = (TextView) findViewByName("eagme_account_tv");
		messageRow = findViewByName("egame_account_message_rl");
		autoLoginRow = findViewByName("egame_account_autologin_rl");
		finishButton = (Button) findViewByName("egame_activity_finish");
		autoLoginCheck = (CheckBox) findViewByName("egame_account_cb");
		// The level badge is hidden on every init and never shown again by this class.
		levelImage.setVisibility(View.GONE);
	}

	@Override
	public void bindListeners() {
		messageRow.setOnClickListener(this);
		autoLoginRow.setOnClickListener(this);
		// The auto-login state is one flag for every account: getAutoLogin does not key it by the
		// account label text passed here.
		if (SdkHelper.getAutoLogin(activity, accountText.getText().toString())) {
			autoLoginCheck.setChecked(true);
		} else {
			autoLoginCheck.setChecked(false);
		}
		// Attached after the setChecked calls, so on the first binding, restoring the stored value
		// does not trigger a save.
		autoLoginCheck.setOnCheckedChangeListener(new AccountCheckListener(
				this));
		titleImage.setOnClickListener(this);
		finishButton.setOnClickListener(this);
	}

	public void loadAccount() {
		// Set before loadUserInfo so the currentPage check in onItemLoaded sees this page as
		// current.
		SdkConfig.currentPage = "GameAccountView";
		loadUserInfo();
		bindListeners();
	}

	@Override
	protected void onItemLoaded(UserInfo userInfo) {

		this.manager.displayImage(userInfo.headUrl, titleImage,
				SdkHelper.avatarOptions);
		accountText.setText("账号:" + userInfo.phone);
		// Only sex == 1 gets the boy symbol; 0, 2 or any other value falls to the girl symbol.
		if (1 == userInfo.sex) {
			Drawable drawable = activity.getResources().getDrawable(
					ResourceUtil.getDrawable("egame_account_symbol_boy",
							activity));
			// setCompoundDrawables draws nothing for a drawable without bounds, so they are set to
			// its minimum size first.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			nicknameText.setCompoundDrawables(null, null, drawable, null);
		} else {
			Drawable drawable = activity.getResources().getDrawable(
					ResourceUtil.getDrawable("egame_account_symbol_girl",
							activity));
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			nicknameText.setCompoundDrawables(null, null, drawable, null);
		}
		nicknameText.setText(userInfo.nickname + " ");

		// If the user moved to another tab while the info loaded, the page stays hidden and the
		// loading cover is left to that tab.
		if (SdkConfig.currentPage.equals("GameAccountView")) {
			LoadingView.getInstance(activity).hide();
			show();
		}
	}

	@Override
	public void hide() {
		// Also closes the message and detail views opened from this page, so hiding the account
		// tab leaves none of them on screen.
		AccountMessageManager.getInstance(activity).hide();
		AccountDetailManager.getInstance(activity).hide();
		super.hide();
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();

		if (id == messageRow.getId()) {
			showMessages();
		} else if (id == autoLoginRow.getId()) {
			// Tapping the row flips the checkbox, which fires AccountCheckListener and saves the
			// new state.
			autoLoginCheck.setChecked(!autoLoginCheck.isChecked());
		} else if (id == titleImage.getId()) {
			showAccountDetails();
		} else if (id == finishButton.getId()) {
			activity.finish();
		}
	}

	public void showAccountDetails() {
		BottomBarView.getInstance(activity).hide();
		hide();
		GuideManager.getInstance(activity).hide();
		GiftPage.getInstance((FragmentActivity) activity).hide();
		GameBBsView.getInstance(activity).hide();
		BottomBarView.getInstance(activity).hide();
		// Switched only after the other pages are hidden, and before the detail view loads.
		SdkConfig.currentPage = "GameAccountDetialsView";
		Log.d("点击","174");
		AccountDetailManager.getInstance(activity).load();
		AccountDetailManager.getInstance(activity).show();
		RestartHelper.openAccountDetails(activity);
	}

	public void showMessages() {
		// Set first so a completion check against GameAccountMessageView, as in
		// MessageLoader.onFinish, finds this page current.
		SdkConfig.currentPage = "GameAccountMessageView";
		LoadingView.getInstance(activity).show();
		LoadingView.getInstance(activity).showLoading();
		GuideManager.getInstance(activity).hide();
		GiftPage.getInstance((FragmentActivity) activity).hide();
		GameBBsView.getInstance(activity).hide();
		BottomBarView.getInstance(activity).hide();
		AccountMessageManager.getInstance(activity).load();
		// hide() also hides the message view; MessageLoader.onFinish shows it again once messages
		// are ready.
		hide();
		RestartHelper.openMessages(activity);
	}

	@Override
	public void onReady() {
		// This page has no ready work of its own and passes the call to the message view.
		AccountMessageManager.getInstance(activity).onReady();
	}
}
