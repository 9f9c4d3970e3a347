/*
 * Collects the phone number for password recovery. initLayout must run before show, since it binds
 * the title, phone field, error text and buttons and links them through a PasswordWatcher. Tapping
 * next trims the number, shows a progress dialog and starts a PasswordReset check with this page
 * as the VerifyCallback. onSuccess hides the page and opens the reset page with the number;
 * onError puts a message matching the code into errorText.
 */
package egame.terminal.usersdk.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Singleton page for the first step of finding a password: the phone number. When the number is
 * registered a code is sent to it and ResetPasswordView takes over.
 */
public class FindPasswordView extends BasePage implements View.OnClickListener, VerifyCallback {
    /**
     * Created with the first activity passed; later calls return the same instance even when they
     * pass another activity.
     */
    private static FindPasswordView instance; // Singleton

    EditText phoneEdit;
    TextView errorText;
    /**
     * Trimmed number from the latest next tap; onSuccess passes it on to the reset page.
     */
    String phone;
    private Button deleteButton;
    private Button nextButton;

    protected FindPasswordView(Activity activity) {
        super(activity);
    }

    /**
     * Obtain singleton
     */
    public static FindPasswordView getInstance(Activity activity) {
        if (instance == null) {
            instance = new FindPasswordView(activity);
        }
        return instance;
    }

    public void initLayout(View view) {
        contentView = view.findViewById(ResourceUtil.getId("egame_find_password_layout", activity));
        title = (TextView) contentView.findViewById(ResourceUtil.getId("egame_tv_title", activity));
        title.setOnClickListener(this);
        phoneEdit = (EditText) contentView.findViewById(ResourceUtil.getId("egame_et_findpwd_phone", activity));
        errorText = (TextView) contentView.findViewById(ResourceUtil.getId("egame_findpwd_error", activity));
        deleteButton = (Button) contentView.findViewById(ResourceUtil.getId("egame_findpwd_delete_input", activity));
        deleteButton.setOnClickListener(this);
        nextButton = (Button) contentView.findViewById(ResourceUtil.getId("egame_findpwd_next", activity));
        nextButton.setOnClickListener(this);
        phoneEdit.addTextChangedListener(new PasswordWatcher(phoneEdit, deleteButton, nextButton, (CheckBox) null));
    }

    public void show(PanelInfo panelinfo) {
        // The first panel given is kept; later calls ignore their argument and reuse it.
        if (dialog == null) {
            dialog = panelinfo;
        }
        // Clears any error left from an earlier attempt before the page appears again.
        errorText.setVisibility(View.INVISIBLE);
        show();
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == ResourceUtil.getId("egame_tv_title", activity)) {
            // Tapping the title hands control back to LoginPanel's logging-in view.
            LoginPanel.getInstance().showLoggingIn();
        } else if (i == ResourceUtil.getId("egame_findpwd_delete_input", activity)) {
            phoneEdit.setText("");
        } else if (i == ResourceUtil.getId("egame_findpwd_next", activity)) {
            phone = phoneEdit.getText().toString().trim();
            // An empty or all-space entry stops here with a prompt and sends no request.
            if (TextUtils.isEmpty(phone)) {
                LoginPanel.getInstance().setTextVisible(errorText, "请输入手机号");
                return;
            }
            errorText.setVisibility(View.INVISIBLE);
            // The progress dialog stays up until onSuccess or onError dismisses it.
            LoginPanel.getInstance().showProgressDialog(10001, "", activity.getResources().getString(
                    ResourceUtil.getStringId("egame_get_validate_code", activity)));
            // Checks that the phone is registered, then sends the reset code (type 103).
            new PasswordReset(activity, "8888018", phone, 103).checkPhone(this);
        }
    }

    @Override
    public void onSuccess(int code) {
        LoginPanel.getInstance().dismissProgressDialog();
        // showResetPasswordView does not hide this page.
        hide();
        LoginPanel.getInstance().showResetPasswordView(phone);
    }

    @Override
    public void onError(int code, String msg) {
        LoginPanel.getInstance().dismissProgressDialog();
        Log.d("FindPasswordView", "找回密码" + msg);
        String text;
        // Example: code -10004 shows the not-registered text and -5 the invalid-number text. Any
        // other code shows the generic network message.
        if (code == -10004) {
            text = "该手机号未注册";
        } else if (code == -5) {
            text = "请输入正确的手机号";
        } else {
            text = "网络异常，请稍后重试";
        }
        LoginPanel.getInstance().setTextVisible(errorText, text);
    }
}
