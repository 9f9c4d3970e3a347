/*
 * Shows the signed-in user's profile and lets the user pick a new avatar. initViews binds the
 * views and click handlers; load closes the chooser, shows the loading view and asks the base page
 * for user info, which arrives in onItemLoaded. Tapping the avatar opens a chooser that starts the
 * camera or the gallery for a result in the host activity; refresh and setIconUrl bring the page
 * back afterwards. The current page name in SdkConfig is read and written here to coordinate with
 * the other pages.
 */
package egame.terminal.usersdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

/**
 * 账户详情页面：显示用户资料，点击头像从相机或相册选取新头像
 */
public class AccountDetailManager extends BasePage implements OnClickListener {

	/**
	 * One shared instance, replaced whenever getInstance is called with a different activity.
	 */
	private static AccountDetailManager instance;

	/**
	 * True while the picture-source chooser is open over the details.
	 */
	public boolean chooserShown;

	private ImageView avatarImage;
	private View backButton, chooser, cameraButton, galleryButton, cancelButton;

	/**
	 * One instance per activity, like AccountView.
	 */
	public static AccountDetailManager getInstance(Activity activity) {
		// Compares with the activity held by the base page, so a new host activity gets a fresh
		// instance and views.
		if (instance == null || AccountDetailManager.activity != activity) {
			instance = new AccountDetailManager(activity);
		}
		return instance;
	}

	protected AccountDetailManager(Activity activity) {
		super(activity);
	}

	public void initViews(View contentView) {
		this.contentView = contentView;
		avatarImage = (ImageView) findViewByName("egame_detail_avatar");
		backButton = findViewByName("egame_detail_back");
		chooser = findViewByName("egame_detail_chooser");
		cameraButton = findViewByName("egame_detail_camera");
		galleryButton = findViewByName("egame_detail_gallery");
		cancelButton = findViewByName("egame_detail_cancel");
		avatarImage.setOnClickListener(this);
		backButton.setOnClickListener(this);
		cameraButton.setOnClickListener(this);
		galleryButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	/**
	 * Loads the user info behind the loading view; onItemLoaded fills the page.
	 */
	public void load() {
		// Each load starts with the chooser hidden, even if it was left open earlier.
		closeChooser();
		LoadingView.getInstance(activity).show();
		LoadingView.getInstance(activity).showLoading();
		loadUserInfo();
	}

	@Override
	protected void onItemLoaded(UserInfo info) {
		// Shows the avatar through the base page's image manager with the SDK's avatar options.
		manager.displayImage(info.headUrl, avatarImage, SdkHelper.avatarOptions);
		// Each row pairs a view name with its label and value; a null field shows as the text
		// "null".
		String[][] rows = { { "egame_detail_nickname", "昵称：" + info.nickname },
				{ "egame_detail_phone", "手机：" + info.phone },
				{ "egame_detail_sex", "性别：" + info.sexText },
				{ "egame_detail_age", "年龄：" + info.age },
				{ "egame_detail_birthday", "生日：" + info.birthday },
				{ "egame_detail_area", "地区：" + info.province + " " + info.city },
				{ "egame_detail_school", "学校：" + info.school },
				{ "egame_detail_company", "公司：" + info.company } };
		for (int i = 0; i < rows.length; i++) {
			((TextView) findViewByName(rows[i][0])).setText(rows[i][1]);
		}
		// The loading view is hidden only if the details page is still current, so a late response
		// does not hide loading owned by another page.
		if (SdkConfig.currentPage.equals("GameAccountDetialsView")) {
			LoadingView.getInstance(activity).hide();
		}
	}

	/**
	 * Back to the details after a picture was taken or picked; setIconUrl shows the uploaded one.
	 */
	public void refresh() {
		// Marks this page current before showing it, so onItemLoaded will hide the loading view.
		SdkConfig.currentPage = "GameAccountDetialsView";
		closeChooser();
		show();
	}

	public void setIconUrl(String url) {
		manager.displayImage(url, avatarImage, SdkHelper.avatarOptions);
	}

	/**
	 * Closes the details and returns to the account page.
	 */
	public void close() {
		hide();
		LoadingView.getInstance(activity).hide();
		// Records the account page as current before showing it and the bottom bar.
		SdkConfig.currentPage = "GameAccountView";
		AccountView.getInstance(activity).show();
		BottomBarView.getInstance(activity).show();
	}

	/**
	 * Closes the chooser, so the details fill the page again.
	 */
	public void closeChooser() {
		chooserShown = false;
		// chooser is null before initViews runs, so close can be called without failing.
		if (chooser != null) {
			chooser.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == avatarImage) {
			chooserShown = true;
			// Assumes initViews has bound the chooser, since the click comes from a bound view.
			chooser.setVisibility(View.VISIBLE);
		} else if (v == backButton) {
			close();
		} else if (v == cancelButton) {
			closeChooser();
		} else if (v == cameraButton) {
			closeChooser();
			// FloatViewActivity reads the picture back from this file
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes its result to camera.png at the root of external storage,
			// overwriting any earlier file of that name.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
					Environment.getExternalStorageDirectory(), "camera.png")));
			// 1201 marks a camera result and 1202 a gallery pick for the host activity's
			// onActivityResult.
			activity.startActivityForResult(intent, 1201);
		} else if (v == galleryButton) {
			closeChooser();
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			activity.startActivityForResult(intent, 1202);
		}
	}
}
