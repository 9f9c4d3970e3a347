/*
 * Page shown after a registration succeeds. show stores the phone and password, sizes the dialog
 * window, shows the phone number, wires both buttons and makes the layout visible. The enter-game
 * button logs in through LoginView with the stored credentials, and the other button opens a
 * download page. On smaller displays the buttons get fixed sizes and 9 dp text.
 */
package egame.terminal.usersdk.ui;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RegisterSuccessView extends BasePage implements OnClickListener {

	/**
	 * Created only once and never replaced, so it keeps the Activity from the first getInstance
	 * call.
	 */
	private static RegisterSuccessView instance;
	private View layout;
	private TextView phoneView;
	private Button enterGameButton;
	private Button downloadButton;
	/**
	 * phoneNumber and password are set by show and passed to LoginView.login when enter-game is
	 * clicked.
	 */
	private String phoneNumber;
	private String password;

	
	
	protected RegisterSuccessView(Activity activity) {
		super(activity);
	}
	
	public static RegisterSuccessView getInstance(Activity activity) {
		if (instance == null) {
			instance = new RegisterSuccessView(activity);
		}
		return instance;
	}

	/**
	 * bindView must have run first, since layout is used here without a null check.
	 */
	public void show(PanelInfo dialog, String phone, String password){
		this.password = password;
		this.phoneNumber = phone;


		WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
		// The dialog is 317 dp wide on displays at least 500 px both ways, otherwise 280 dp; its
		// height wraps the content.
		if(windowManager.getDefaultDisplay().getWidth()>=500&&windowManager.getDefaultDisplay().getHeight()>=500){
			layoutParams.width = dpToPx(317);
		}else{
			layoutParams.width = dpToPx(280);
		}
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(layoutParams);

		phoneView = (TextView) layout.findViewById(ResourceUtil.getId("egame_register_success_phone", activity));
		phoneView.setText(phone);

		enterGameButton = (Button) layout.findViewById(ResourceUtil.getId("egame_register_success_enter_game", activity));
		enterGameButton.setOnClickListener(this);
		downloadButton = (Button) layout.findViewById(ResourceUtil.getId("egame_register_success_download_egame", activity));
		downloadButton.setOnClickListener(this);
		// Large displays keep the layout's own sizes, so this branch is empty.
		if (windowManager.getDefaultDisplay().getWidth()>=500&&windowManager.getDefaultDisplay().getHeight()>=500){

		}else {
			// title is an inherited field, and this is the only place it is looked up here, on
			// small displays only.
			title = (TextView) layout.findViewById(ResourceUtil.getId("egame_tv_title", activity));
			title.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(9));
			((TextView)layout.findViewById(ResourceUtil.getId("egame_yaccount", activity))).setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(9));
			phoneView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(9));
			// Both buttons become 223x35 dp, with a 20 dp top margin for the first and 14 dp for
			// the second.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dpToPx(223), dpToPx(35));
			params.setMargins(dpToPx(0),dpToPx(20),dpToPx(0),dpToPx(0));
			enterGameButton.setLayoutParams(params);
			enterGameButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(9));
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(dpToPx(223), dpToPx(35));
			params2.setMargins(dpToPx(0),dpToPx(14),dpToPx(0),dpToPx(0));
			downloadButton.setLayoutParams(params2);
			downloadButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(9));
		}

		show();
	}

	public void bindView(View view) {
		layout = view.findViewById(ResourceUtil.getId("egame_register_success_layout", activity));
	}

	@Override
	public void show() {
		if (layout != null) {
			layout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void hide() {
		if (layout != null) {
			layout.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean isShowing() {
		if (layout != null) {
			return layout.getVisibility() != View.GONE;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The clicked id is compared with ids looked up by resource name at click time, not with
		// the stored button fields.
		if (id == ResourceUtil.getId("egame_register_success_download_egame", activity) ) {
			UrlOpener.open(activity, "http://www.gameportal.example/dl");
		}else if (id == ResourceUtil.getId("egame_register_success_enter_game", activity)) {
			// Logs in with the phone and password saved by the last show call.
			LoginView.getInstance(activity).login(true, phoneNumber, password);
		}
	}
}
