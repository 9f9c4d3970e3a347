/*
 * Drives the SMS password-reset screen. display sizes the panel window, and only when the phone
 * number is new does setupViews bind the widgets, mask the number, wire watchers, shrink layouts
 * on small screens and start the resend countdown. A reset is two chained PasswordReset calls,
 * verifyCode and then resetPassword, linked through the callbacks, and the last callback logs in.
 * setView must run first, and it clears phone so the next display always rebinds to the new
 * layout.
 */
package egame.terminal.usersdk.ui;

import android.app.Activity;
import android.os.Build;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ResetPasswordView extends BasePage implements View.OnClickListener {
    /**
     * Created on the first getInstance call only, so its activity stays fixed.
     */
    private static ResetPasswordView instance; // Singleton

    /**
     * passwordEdit, codeEdit, sendAgainButton and errorText are package-visible so the listener,
     * timer and callback classes can read them.
     */
    EditText passwordEdit;
    EditText codeEdit;
    private Button deleteButton;
    private Button resetButton;
    private View layoutView; // Reset password layout
    private TextView phoneText; // Phone number view

    private View.OnClickListener titleListener = new ResetTitleClickListener(this);

    private View.OnTouchListener touchListener = new ResetErrorHideTouchListener(this);

    Button sendAgainButton;
    TextView errorText;
    /**
     * Built in setupViews for the current number and used by both the verify step and the reset
     * step.
     */
    private PasswordReset smsRequester; // Validation code request
    /**
     * Kept so a later setup replaces these watchers instead of adding more to the same fields.
     */
    private PasswordWatcher passwordWatcher, codeWatcher;

    protected ResetPasswordView(Activity activity) {
        super(activity);
    }

    /**
     * Obtain singleton
     *
     * @return Reset password view
     */
    public static ResetPasswordView getInstance(Activity activity) {
        if (instance == null) {
            instance = new ResetPasswordView(activity);
        }
        return instance;
    }

    /**
     * The number last bound by setupViews; it is null after setView, which forces the next display
     * to rebind.
     */
    String phone;

    public void display(PanelInfo panelinfo, String s) {
        WindowManager.LayoutParams layoutparams = panelinfo.getWindow().getAttributes();
        // Width and height are in pixels: a 480x800 screen gets 280 dp, and a 720x1280 screen gets
        // 360 dp.
        if(windowManager.getDefaultDisplay().getWidth() >= 500 && windowManager.getDefaultDisplay().getHeight() >= 500)
            layoutparams.width = dpToPx(360F);
        else
            layoutparams.width = dpToPx(280F);
        layoutparams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        panelinfo.getWindow().setAttributes(layoutparams);
        // The same number as last time keeps the typed text and the running countdown. For
        // example, display A followed by display A skips setup, while display B rebinds. s must
        // not be null.
        if(TextUtils.isEmpty(phone) || !s.equals(phone))
            setupViews(s);
        show();
    }

    private void setupViews(String s) {
        phone = s;
        // The requester keeps the number s and the fixed values as passed.
        smsRequester = new PasswordReset(activity, String.valueOf(8888018), s, 103);
        title = (TextView)layoutView.findViewById(ResourceUtil.getId("egame_tv_title", activity));// Title
        title.setText("\u91CD\u7F6E\u5BC6\u7801");
        title.setOnClickListener(titleListener);
        resetButton = (Button)layoutView.findViewById(ResourceUtil.getId(
                "egame_resertpwd_resert", activity));// Reset Password
        resetButton.setOnClickListener(this);
        sendAgainButton = (Button)layoutView.findViewById(ResourceUtil.getId(
                "btn_eagme_sent_again", activity));// sendagain
        sendAgainButton.setOnClickListener(this);
        passwordEdit = (EditText)layoutView.findViewById(ResourceUtil.getId(
                "egame_resertpwd_newpwd", activity));// new password
        passwordEdit.setOnTouchListener(touchListener);
        passwordEdit.setText("");
        // The new password is shown in clear text.
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        codeEdit = (EditText)layoutView.findViewById(ResourceUtil.getId(
                "egame_et_resert_phone", activity));// verification code
        codeEdit.setText("");
        codeEdit.setOnTouchListener(touchListener);
        phoneText = (TextView)layoutView.findViewById(ResourceUtil.getId("egame_resertpwd_phone", activity));
        errorText = (TextView)layoutView.findViewById(ResourceUtil.getId("egame_resertpwd_error", activity));
        errorText.setVisibility(View.INVISIBLE);
        // s needs at least 7 characters; 12345678901 shows as 123****8901.
        String s1 = s.substring(0, 3);
        String s2 = s.substring(7, s.length());
        phoneText.setText(s1 + "****" + s2);
        deleteButton = (Button)layoutView.findViewById(ResourceUtil.getId(
                        "egame_resertpwd_delete_input_pwd", activity));// clearpassword
        // Build.VERSION.SDK is a string and must parse as an integer. ALIGN_PARENT_RIGHT pins the
        // 20 dp delete button to the right edge.
        if(Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            RelativeLayout.LayoutParams layoutparams1 = new RelativeLayout.LayoutParams(dpToPx(20F), dpToPx(20F));
            layoutparams1.setMargins(dpToPx(2F), dpToPx(5F), dpToPx(5F), 0);
            layoutparams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // On small screens, the params set further down replace these.
            deleteButton.setLayoutParams(layoutparams1);
        }
        deleteButton.setOnClickListener(this);
        // Only passwordEdit's watcher gets the delete button. Both watchers share resetButton.
        // They replace the watchers of an earlier setup, so each field keeps one.
        passwordWatcher = PasswordWatcher.replace(passwordEdit, passwordWatcher, new PasswordWatcher(passwordEdit,
                codeEdit, deleteButton, resetButton));
        codeWatcher = PasswordWatcher.replace(codeEdit, codeWatcher, new PasswordWatcher(codeEdit, passwordEdit,
                null, resetButton));
        // This is the complement of the width test in display, so panels sized at 280 dp also get
        // these compact sizes.
        if(windowManager.getDefaultDisplay().getWidth() < 500 || windowManager.getDefaultDisplay().getHeight() < 500) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(10F));
            SpannableString spannablestring = new SpannableString(activity.getResources().getString(ResourceUtil
                    .getStringId("egame_input_varify", activity)));
            SpannableString spannablestring1 = new SpannableString(activity.getResources().getString(ResourceUtil
                    .getStringId("egame_input_hint_new_password", activity)));
            // Hints use 12 dp text, and the span covers exactly the hint text.
            AbsoluteSizeSpan absolutesizespan = new AbsoluteSizeSpan(12, true);
            spannablestring.setSpan(absolutesizespan, 0, spannablestring.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannablestring1.setSpan(absolutesizespan, 0, spannablestring1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            codeEdit.setHint(new SpannableString(spannablestring));
            passwordEdit.setHint(new SpannableString(spannablestring1));
            codeEdit.setHintTextColor(ResourceUtil.getColor("egame_usersdk_light_gray", activity));
            passwordEdit.setHintTextColor(ResourceUtil.getColor("egame_usersdk_light_gray", activity));
            LinearLayout linearlayout = (LinearLayout)layoutView.findViewById(ResourceUtil.getId("egame_text", activity));
            LinearLayout.LayoutParams layoutparams7 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutparams7.setMargins(dpToPx(2.5F), 0, 0, 0);
            linearlayout.setLayoutParams(layoutparams7);
            TextView textview = (TextView)layoutView.findViewById(ResourceUtil.getId("egame_alerday", activity));
            TextView textview1 = (TextView)layoutView.findViewById(ResourceUtil.getId("egame_sendtext", activity));
            textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(9.5F));
            textview1.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(9.5F));
            phoneText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(9.5F));
            LinearLayout.LayoutParams layoutparams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutparams2.setMargins(dpToPx(2F), dpToPx(0.0F), 0, dpToPx(0.0F));
            errorText.setPadding(dpToPx(2F), 0, 0, 0);
            errorText.setLayoutParams(layoutparams2);
            errorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(6.5F));
            LinearLayout linearlayout1 = (LinearLayout)layoutView.findViewById(ResourceUtil.getId(
                    "egame_resertcode_wll", activity));
            android.widget.LinearLayout.LayoutParams layoutparams4 = new android.widget.LinearLayout.LayoutParams(
                    dpToPx(228F), dpToPx(40F));
            // The negative margins shift this row 3.5 dp left and 4 dp up.
            layoutparams4.setMargins(dpToPx(-3.5F), dpToPx(-4F), dpToPx(3F), dpToPx(8F));
            linearlayout1.setLayoutParams(layoutparams4);
            RelativeLayout relativelayout = (RelativeLayout)layoutView.findViewById(ResourceUtil.getId(
                    "egame_resertcode_ll", activity));
            LinearLayout.LayoutParams layoutparams5 = new LinearLayout.LayoutParams(dpToPx(138F), dpToPx(40F));
            layoutparams5.gravity = Gravity.CENTER_HORIZONTAL;
            layoutparams5.setMargins(dpToPx(2F), dpToPx(0.0F), 0, dpToPx(5F));
            relativelayout.setPadding(0, 0, dpToPx(4F), dpToPx(2F));
            relativelayout.setLayoutParams(layoutparams5);
            LinearLayout.LayoutParams layoutparams6 = new LinearLayout.LayoutParams(dpToPx(81F), dpToPx(33F));
            layoutparams6.gravity = Gravity.CENTER;
            layoutparams6.weight = 0.0F;
            layoutparams6.setMargins(dpToPx(5F), 0, 0, 0);
            sendAgainButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(6.5F));
            sendAgainButton.setLayoutParams(layoutparams6);
            RelativeLayout relativelayout1 = (RelativeLayout)layoutView.findViewById(ResourceUtil.getId(
                    "egame_inputet", activity));
            LinearLayout.LayoutParams layoutparams8 = new LinearLayout.LayoutParams(dpToPx(229F), dpToPx(42F));
            layoutparams8.setMargins(dpToPx(-2F), dpToPx(3F), 0, 0);
            relativelayout1.setLayoutParams(layoutparams8);
            relativelayout1.setPadding(dpToPx(2F), dpToPx(3F), dpToPx(2F), dpToPx(1F));
            android.widget.RelativeLayout.LayoutParams layoutparams9 = new android.widget.RelativeLayout.LayoutParams(
                    dpToPx(20F), dpToPx(20F));
            layoutparams9.setMargins(0, dpToPx(7F), dpToPx(7F), 0);
            layoutparams9.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            deleteButton.setLayoutParams(layoutparams9);
            LinearLayout.LayoutParams layoutparams10 = new LinearLayout.LayoutParams(dpToPx(223F), dpToPx(35F));
            layoutparams10.setMargins(dpToPx(2F), dpToPx(10F), dpToPx(2F), dpToPx(15F));
            resetButton.setLayoutParams(layoutparams10);
            resetButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(8F));
        }
        // The countdown restarts on each setup, right after a new number is bound.
        CountdownTimer.start(this, new ResetResendTimer(this), 60);
    }

    public void setView(View view) {
        // Must be called before display, because setupViews finds every widget inside this view.
        layoutView = view.findViewById(ResourceUtil.getId("egame_resert_password_layout", activity));
        // New views: the next display binds them, whatever the phone.
        phone = null;
    }

    @Override
    public void show() {
        if (layoutView != null) {
            layoutView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hide() {
        if (layoutView != null) {
            layoutView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isShowing() {
        if (layoutView != null) {
            // INVISIBLE still counts as showing; only GONE counts as hidden.
            return layoutView.getVisibility() != View.GONE;
        }
        return false;
    }

    /**
     * Verifies the validation code, then resets the password
     *
     * @param code Validation code
     * @param password New password
     */
    private void requestReset(String code, String password) {
        // Verify validation code
        smsRequester.verifyCode(code, new ResetCodeVerifyCallback(this, password));
    }

    private void resendCode() {
        // The countdown starts before the request, so the button is disabled at once whatever the
        // request's outcome.
        CountdownTimer.start(this, new ResetSendAgainTimer(this), 60);
        smsRequester.requestValidateCode(new ResetRequestCallback(this));
    }

    final void resetPassword(String password) {
        // Called from ResetCodeVerifyCallback.onSuccess. The password goes both to the request and
        // to the callback, which uses it to log in.
        smsRequester.resetPassword(password, new ResetPasswordCallback(this, password));
    }

    @Override
    public void onClick(View view) {
        // Ids are resolved by resource name on each click, and the first matching branch wins.
        int i = view.getId();
        // Delete input text
        if (i == ResourceUtil.getId("egame_resertpwd_delete_input_pwd", activity)) {
            passwordEdit.setText("");
        } else if (i == ResourceUtil.getId("egame_resertpwd_resert", activity)) { // Reset password
            // The dialog and the request start only when InputValidator.check(activity) passes;
            // whichever callback ends the chain dismisses the dialog.
            if (InputValidator.check(activity)) {
                LoginPanel.getInstance().showProgressDialog(
                        10001, "", activity.getResources().getString(
                                ResourceUtil.getStringId("egame_resert_password", activity)));
                // Both texts are read at this tap, so later edits do not affect the request.
                requestReset(codeEdit.getText().toString(), passwordEdit.getText().toString());
            }
        } else if (i == ResourceUtil.getId("btn_eagme_sent_again", activity)) {
            // Resend validation code
            resendCode();
        }
    }
}
