/*
 * Drives the single login page of the SDK's panel dialog. initLoginViews must bind a freshly
 * inflated view before show() or any click runs, since both use the views it stores. A login tap
 * validates the fields and calls login, whose LoginAuthorizer goes on to SSO authorization.
 * loginWithSavedAccount reaches the same authorization without a password.
 */
package egame.terminal.usersdk.ui;

import android.app.Activity;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Singleton login page inside egame_user_sdk_main: account and password, show password, clear
 * buttons, login, and links to register and to find password.
 */
public class LoginView extends BasePage implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    private static LoginView instance; // Singleton

    EditText phoneEdit;
    EditText passwordEdit;
    TextView errorText;
    private Button deleteButton;
    private Button deletePasswordButton;
    private Button loginButton;
    private CheckBox showPasswordCheck;

    protected LoginView(Activity activity) {
        super(activity);
    }

    /**
     * Obtain singleton
     */
    public static LoginView getInstance(Activity activity) {
        // The Activity of the first call is kept; later calls return that instance and ignore
        // their argument.
        if (instance == null) {
            instance = new LoginView(activity);
        }
        return instance;
    }

    /**
     * Binds the views of a freshly inflated panelView; called again after every re-inflate.
     */
    public void initLoginViews(View view) {
        // contentView and title come from BasePage. Each id is looked up by name with
        // ResourceUtil, and the other views are searched only inside the login layout.
        contentView = view.findViewById(ResourceUtil.getId("egame_login_layout", activity));
        title = (TextView) contentView.findViewById(ResourceUtil.getId("egame_tv_title", activity));
        phoneEdit = (EditText) contentView.findViewById(ResourceUtil.getId("egame_et_login_phone", activity));
        passwordEdit = (EditText) contentView.findViewById(ResourceUtil.getId("egame_et_login_password", activity));
        errorText = (TextView) contentView.findViewById(ResourceUtil.getId("egame_tv_login_error", activity));
        deleteButton = (Button) contentView.findViewById(ResourceUtil.getId("egame_login_delete_input", activity));
        deletePasswordButton = (Button) contentView.findViewById(ResourceUtil.getId("egame_login_delete_input_pwd", activity));
        loginButton = (Button) contentView.findViewById(ResourceUtil.getId("egame_login_btn_login", activity));
        showPasswordCheck = (CheckBox) contentView.findViewById(ResourceUtil.getId("egame_cb_login_password", activity));
        deleteButton.setOnClickListener(this);
        deletePasswordButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        contentView.findViewById(ResourceUtil.getId("egame_login_register", activity)).setOnClickListener(this);
        contentView.findViewById(ResourceUtil.getId("egame_login_forget_password", activity)).setOnClickListener(this);
        showPasswordCheck.setOnCheckedChangeListener(this);
        // The login button is enabled only while both fields have text.
        phoneEdit.addTextChangedListener(new PasswordWatcher(phoneEdit, passwordEdit, deleteButton, loginButton));
        // Each field's watcher also reads the other field, so typing in either field re-checks
        // both; each watcher toggles only its own clear button.
        passwordEdit.addTextChangedListener(new PasswordWatcher(passwordEdit, phoneEdit, deletePasswordButton, loginButton));
    }

    /**
     * Other pages shrink the dialog, so the width of showAccountDialog is set again here. An empty
     * account field is filled with the saved account.
     */
    public void show(PanelInfo panelinfo) {
        // Only the first dialog is stored. Later calls still size the dialog passed in, but the
        // stored one stays.
        if (dialog == null) {
            dialog = panelinfo;
        }
        WindowManager.LayoutParams layoutparams = panelinfo.getWindow().getAttributes();
        // Display sizes are in pixels. A 480x800 screen has a side under 500 and gets 320 dp; a
        // 720x1280 screen gets 360 dp.
        if (windowManager.getDefaultDisplay().getWidth() < 500 || windowManager.getDefaultDisplay().getHeight() < 500) {
            layoutparams.width = dpToPx(320F);
        } else {
            layoutparams.width = dpToPx(360F);
        }
        panelinfo.getWindow().setAttributes(layoutparams);
        if (TextUtils.isEmpty(phoneEdit.getText())) {
            phoneEdit.setText(AccountStore.getPhone(activity));
        }
        // A typed account survives reopening, but the password is cleared and masked again each
        // time. Unchecking the box runs onCheckedChanged only when it was checked.
        passwordEdit.setText("");
        showPasswordCheck.setChecked(false);
        // INVISIBLE keeps the error line's space, so hiding it does not shift the form.
        errorText.setVisibility(View.INVISIBLE);
        show();
    }

    /**
     * Logs in with account and password: the progress dialog and the change-account button are
     * shown, then PasswordLogin and the SSO authorization run through LoginAuthorizer.
     */
    public void login(boolean remember, String account, String password) {
        // Called before the request starts, so the choice reaches AccountStore whatever the
        // login's outcome.
        AccountStore.setRememberAccount(activity, remember);
        LoginPanel.getInstance().dismissAll();
        LoginPanel.getInstance().startLogin(activity, account);
        // As LoginListener, LoginAuthorizer starts SSO authorization on success. On error, a code
        // of 0 becomes -10003, which LoginAuthCallback shows as status -10000.
        new PasswordLogin(activity, String.valueOf(SdkConfig.clientId), SdkConfig.clientSecret, account,
                password, "10070101").login(new LoginAuthorizer(activity));
    }

    /**
     * Logs in with the saved account. If it was saved under another clientId, it is moved to the
     * current one first.
     */
    public void loginWithSavedAccount() {
        LoginAuthorizer callback = new LoginAuthorizer(activity);
        if (!TokenManager.syncAccount(activity, String.valueOf(SdkConfig.clientId), SdkConfig.clientSecret,
                "10070101", callback)) {
            // Only on false is authorize called here. On true, LoginAuthorizer authorizes from its
            // token success; a token error goes on as code -10001 and is shown as status -10003.
            callback.authorize();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean isChecked) {
        passwordEdit.setInputType(isChecked ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordEdit.setSelection(passwordEdit.getText().length());
    }

    @Override
    public void onClick(View view) {
        // Resource ids come from ResourceUtil at run time, so they are not constants and cannot be
        // switch cases.
        int i = view.getId();
        if (i == ResourceUtil.getId("egame_login_delete_input", activity)) {
            phoneEdit.setText("");
        } else if (i == ResourceUtil.getId("egame_login_delete_input_pwd", activity)) {
            passwordEdit.setText("");
        } else if (i == ResourceUtil.getId("egame_login_register", activity)) {
            LoginPanel.getInstance().showRegisterView();
        } else if (i == ResourceUtil.getId("egame_login_forget_password", activity)) {
            LoginPanel.getInstance().showFindPasswordView();
        } else if (i == ResourceUtil.getId("egame_login_btn_login", activity)) {
            // Only the account is trimmed; spaces in a password are kept as typed.
            String account = phoneEdit.getText().toString().trim();
            String password = passwordEdit.getText().toString();
            // The watcher enables the button on raw length. So an account of only spaces gets
            // here, trims to empty and shows this message.
            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                LoginPanel.getInstance().setTextVisible(errorText, "请输入帐号和密码");
            } else if (LoginPanel.isClickAllowed(account) && InputValidator.check(activity)) {
                errorText.setVisibility(View.INVISIBLE);
                login(true, account, password);
            }
        }
    }
}
