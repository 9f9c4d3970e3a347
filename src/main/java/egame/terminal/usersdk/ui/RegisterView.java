/*
 * Registration page. show either returns from the verification page, starts SMS registration at
 * once when an IMSI is present, or sets up the phone-number form. In the form,
 * RegisterCheckListener and a PasswordWatcher enable the verification-code button. A click on it
 * validates the phone, shows a progress dialog and calls InputValidator.checkPhone with a
 * VerifyCodeCallback. phoneEdit and verifyCodeButton are package-visible because
 * RegisterCheckListener reads them.
 */
package egame.terminal.usersdk.ui;

import android.app.Activity;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class RegisterView extends BasePage implements OnClickListener {

	/**
	 * Created only once; later calls with another Activity still get the first instance.
	 */
	private static RegisterView instance;
	private View layout;
	EditText phoneEdit;
	Button verifyCodeButton;
	private EditText passwordEdit;
	Registration pendingRequest;
	TextView errorView;
	/**
	 * Set by requestVerifyCode from the phone field at the moment a code is requested.
	 */
	String phone;

	private Button clearButton;
	private CheckBox agreeCheckBox;
	private TextView agreementView;
	/**
	 * Holds the watcher from the previous initViews call so it can be passed to
	 * PasswordWatcher.replace.
	 */
	private PasswordWatcher phoneWatcher;

    private OnClickListener titleClickListener = new ButtonClickListener(this);

    private OnTouchListener phoneTouchListener = new HideOnTouchListener(this);

	protected RegisterView(Activity activity) {
		super(activity);
	}

	public static RegisterView getInstance(Activity activity) {
		if (instance == null) {
			instance = new RegisterView(activity);
		}
		return instance;
	}

	/**
	 * Must run before show, because it sets layout and title, which initViews uses without null
	 * checks.
	 */
	public void bindView(View view) {
		layout = view.findViewById(ResourceUtil.getId("egame_register_layout", activity));
		title = (TextView) layout.findViewById(ResourceUtil.getId("egame_tv_title", activity));
	}

	public void show(PanelInfo dialog) {
	    // The first dialog given is kept; later calls do not replace it.
	    if (this.dialog == null) {
            this.dialog = dialog;
        }

		// Coming back from the verification page only hides that page and shows this layout again,
		// so the form is not reset.
		if (RegisterVerifyView.getInstance(activity).isShowing()) {
			RegisterVerifyView.getInstance(activity).hide();
			show();
		} else if (!TextUtils.isEmpty(InputValidator.getImsi(activity))){
			register();
		} else {
			initViews();
		}
	}

	/**
	 * Resets the form to an empty phone and a hidden error, applies small-display sizes and
	 * attaches listeners. It then hides the login and verification pages and shows this one.
	 */
	final void initViews() {
		title.setText(activity.getResources().getString(ResourceUtil.getStringId("egame_register_title", activity)));

		TextView tv = (TextView) layout.findViewById(ResourceUtil.getId("egame_register_agreement", activity));
		tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		agreementView = (TextView) layout.findViewById(ResourceUtil.getId("egame_register_agreement", activity));
		agreementView.setOnClickListener(this);

		verifyCodeButton = (Button) layout.findViewById(ResourceUtil.getId("egame_input_varify_code", activity));
		verifyCodeButton.setOnClickListener(this);

		title = (TextView) layout.findViewById(ResourceUtil.getId("egame_tv_title", activity));
		title.setOnClickListener(titleClickListener);
		
		errorView = (TextView) layout.findViewById(ResourceUtil.getId("egame_tv_regiest_error", activity));
		errorView.setVisibility(View.INVISIBLE);

		phoneEdit = (EditText) layout.findViewById(ResourceUtil.getId("egame_et_register_phone", activity));
		phoneEdit.setText("");
		phoneEdit.setOnTouchListener(phoneTouchListener);
		clearButton = (Button) layout.findViewById(ResourceUtil.getId("egame_register_delete_input", activity));
		clearButton.setOnClickListener(this);
		agreeCheckBox = (CheckBox) layout.findViewById(ResourceUtil.getId("egame_register_cb", activity));
        int ver= Integer.parseInt(android.os.Build.VERSION.SDK);

        // Below API level JELLY_BEAN_MR1 (17) the agree box gets a 28 dp left padding.
        if (ver<android.os.Build.VERSION_CODES.JELLY_BEAN_MR1){
            agreeCheckBox.setPadding(dpToPx(28),0,0,0);
        }
		// Displays at least 500 px both ways keep the layout's sizes; smaller ones get the
		// adjustments below.
		if (windowManager.getDefaultDisplay().getWidth()>=500&&windowManager.getDefaultDisplay().getHeight()>=500){

		}else {
			title.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(10));

			SpannableString hintText = new SpannableString(activity.getResources().getString(ResourceUtil.getStringId("egame_input_phone_num", activity)));
			// The hint is wrapped in a span that sizes it at 13 dp, apart from the field's text
			// size.
			AbsoluteSizeSpan abss = new AbsoluteSizeSpan(13,true);
			hintText.setSpan(abss,0,hintText.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			SpannableString spannableString = new SpannableString(hintText);
			phoneEdit.setHint(spannableString);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER_VERTICAL;
			params.setMargins(dpToPx(12),0,0,dpToPx(0));
			errorView.setLayoutParams(params);
			errorView.setPadding(dpToPx(2),0,0,0);
			agreeCheckBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(8f));
			agreementView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(8f));
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dpToPx(20), dpToPx(20));
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layoutParams.setMargins(0,dpToPx(9),dpToPx(5),0);
			clearButton.setLayoutParams(layoutParams);

			RelativeLayout registerl = (RelativeLayout) layout.findViewById(ResourceUtil.getId("egame_registrl", activity));
			LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(dpToPx(236), dpToPx(41));
			layoutParams1.setMargins(dpToPx(10), dpToPx(0), dpToPx(14), dpToPx(4));
			registerl.setPadding(dpToPx(4), dpToPx(2), dpToPx(2), dpToPx(2));
			registerl.setLayoutParams(layoutParams1);
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(dpToPx(231), dpToPx(35));
			params1.setMargins(dpToPx(14),dpToPx(14),dpToPx(14),dpToPx(0));
			verifyCodeButton.setLayoutParams(params1);
			verifyCodeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(8));
		}
		// 添加选中事件
		agreeCheckBox.setOnCheckedChangeListener(new RegisterCheckListener(this));

		// 添加编辑框输入事件（替换上次添加的）
		phoneWatcher = PasswordWatcher.replace(phoneEdit, phoneWatcher, new PasswordWatcher(phoneEdit, clearButton, verifyCodeButton, agreeCheckBox));

		LoginView.getInstance(activity).hide();
		RegisterVerifyView.getInstance(activity).hide();
		show();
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

	public void onClick(View v) {

        // Each branch compares the clicked id with an id looked up by resource name.
        int i = v.getId();
        if (i == ResourceUtil.getId("egame_register_agreement",activity)) {
            UrlOpener.open(activity, "http://gameportal.example/support/rules");
        } else if (i == ResourceUtil.getId("egame_input_varify_code",activity)) {
            // When validatePhone returns false nothing else happens, and no progress dialog is
            // shown.
            if (!InputValidator.validatePhone(activity)) {
                return;
            }

            LoginPanel.getInstance().showProgressDialog(10001, "", activity.getResources().getString(ResourceUtil.getStringId("egame_get_validate_code", activity)));

            requestVerifyCode();

        } else if (i == ResourceUtil.getId("egame_register_delete_input",activity)) {
            phoneEdit.setText("");
        } else if (i == ResourceUtil.getId("egame_register_delete_input_pwd",activity)) {
            passwordEdit.setText("");
        }
	}


	public void requestVerifyCode() {
		/*联网获取验证码*/
		phone = phoneEdit.getText().toString();
		InputValidator.checkPhone(activity, phone, new VerifyCodeCallback(this));
	}

	private void register() {
		// This progress dialog is shown before the SMS request. SmsVerifier gets the client id as
		// a string, the IMSI and a fixed code, and SmsRegisterListener receives the result along
		// with this view.
		LoginPanel.getInstance().showProgressDialog(10001, "", "注册中...");

		new SmsVerifier(activity, String.valueOf(SdkConfig.clientId), null, InputValidator.getImsi(activity), "10070101").requestSms(new SmsRegisterListener(this));
	}

	@Override
	public boolean isShowing() {
		// Both VISIBLE and INVISIBLE count as showing; only GONE or an unbound layout gives false.
		boolean ret = false;
		if (layout != null) {
			ret = layout.getVisibility() != View.GONE;
		}
		return ret;
	}
}
