/*
 * Drives the SMS verification step of registration. display binds the layout that setView found,
 * masks the phone number, wires listeners and watchers, shrinks widgets on small screens, starts
 * the resend countdown and swaps out the register view. Clicks then clear the password, ask for a
 * new code, or, once InputValidator passes, verify the code through the Registration requester
 * with a progress dialog up. setView must run before display, because display looks up every
 * widget inside layoutView. One shared instance is rebound on every display.
 */
package egame.terminal.usersdk.ui;

import android.app.Activity;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class RegisterVerifyView extends BasePage implements View.OnClickListener {
    /**
     * Created once by getInstance and never replaced, so any activity passed on a later call is
     * ignored.
     */
    private static RegisterVerifyView instance; // Singleton

    /**
     * errorText, both edit fields and sendAgainButton are package-visible because the listener and
     * timer classes read them through their owner.
     */
    TextView errorText;
    EditText passwordEdit;
    EditText verifyEdit;
    /**
     * Set from passwordEdit by register just before the code is checked.
     */
    String password;
    /**
     * Full number as passed to display; only the masked form appears on screen.
     */
    String phone; // Phone number
    private Button completeButton;
    private CheckBox showPasswordCheck;
    private Button deleteButton;
    private View layoutView; // Verification code layout
    private TextView phoneText; // Phone number view
    Button sendAgainButton;
    /**
     * The three listeners are built once with the instance and reattached to the freshly found
     * views on every display.
     */
    private View.OnClickListener titleListener = new RegisterTitleClickListener(this);
    private View.OnTouchListener touchListener = new RegisterErrorHideTouchListener(this);
    private CompoundButton.OnCheckedChangeListener checkListener = new PasswordVisibilityListener(this);
    /**
     * Replaced with a new Registration on each display, so resend and register always target the
     * latest number.
     */
    Registration smsRequester; // Validation code request
    /**
     * Kept so the next display can swap out the watchers it added instead of stacking more on the
     * same fields.
     */
    private PasswordWatcher verifyWatcher, passwordWatcher;


    protected RegisterVerifyView(Activity activity) {
        super(activity);
    }

    /**
     * Obtain singleton
     */
    public static RegisterVerifyView getInstance(Activity activity) {
        // Built lazily on the first call only; later activities get the view bound to the first
        // one.
        if (instance == null) {
            instance = new RegisterVerifyView(activity);
        }
        return instance;
    }

    /**
     * Must follow setView. The panel window is resized first, then the widgets are rebound, the
     * countdown is restarted and the register view is hidden.
     */
    public void display(PanelInfo panelinfo, String s) {
        // Only the first panel is kept in dialog, but every call still sizes the window of the
        // panel it is given.
        if (dialog == null) {
            dialog = panelinfo;
        }
        phone = s;
        WindowManager.LayoutParams layoutparams = panelinfo.getWindow()
                .getAttributes();
        // The display size is in pixels. A 480x800 screen fails this test and gets 280 dp; a
        // 720x1280 screen gets 360 dp.
        if (windowManager.getDefaultDisplay().getWidth() >= 500 && windowManager.getDefaultDisplay().getHeight() >= 500) {
            layoutparams.width = dpToPx(360F);
        } else {
            layoutparams.width = dpToPx(280F);
        }
        layoutparams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        panelinfo.getWindow().setAttributes(layoutparams);
        // A fresh requester per display binds the number s; the fixed strings are passed through
        // as given.
        smsRequester = new Registration(activity, "8888018", s,
                null, "10070101");
        title = (TextView) layoutView.findViewById(ResourceUtil.getId(
                "egame_tv_title", activity)); // Title
        title.setText("输入验证码");
        title.setOnClickListener(titleListener);
        errorText = (TextView)layoutView.findViewById(ResourceUtil.getId(
                "egame_register_valide_error", activity)); // Error prompt
        errorText.setVisibility(View.INVISIBLE);
        verifyEdit = (EditText)layoutView.findViewById(ResourceUtil.getId(
                "egame_et_varify_code", activity)); // Validation code
        // Both fields are emptied on every display, so nothing typed for an earlier number
        // remains.
        verifyEdit.setText("");
        verifyEdit.setOnTouchListener(touchListener);
        passwordEdit = (EditText)layoutView.findViewById(ResourceUtil.getId(
                "egame_et_register_password", activity)); // Password
        passwordEdit.setText("");
        // The password starts hidden.
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordEdit.setOnTouchListener(touchListener);
        showPasswordCheck = (CheckBox) layoutView.findViewById(ResourceUtil.getId(
                "egame_cb_register_password", activity)); // Show
        // password
        deleteButton = (Button)layoutView.findViewById(ResourceUtil.getId(
                "egame_register_delete_input_pwd", activity)); // Clear
        // password
        deleteButton.setOnClickListener(this);
        showPasswordCheck.setOnCheckedChangeListener(checkListener);
        // The listener is attached first, so unchecking a box left checked by an earlier display
        // reaches checkListener. A box that is already unchecked fires nothing.
        showPasswordCheck.setChecked(false);
        completeButton = (Button)layoutView.findViewById(ResourceUtil.getId(
                "egame_varify_btn_complete", activity)); // Complete
        // registration
        completeButton.setOnClickListener(this);
        // Only the password watcher gets the delete button. Both watchers share completeButton.
        // They replace the watchers of an earlier display, so each field keeps one.
        verifyWatcher = PasswordWatcher.replace(verifyEdit, verifyWatcher, new PasswordWatcher(verifyEdit,
                passwordEdit, null, completeButton));
        passwordWatcher = PasswordWatcher.replace(passwordEdit, passwordWatcher, new PasswordWatcher(passwordEdit,
                verifyEdit, deleteButton, completeButton));
        sendAgainButton = (Button)layoutView.findViewById(ResourceUtil.getId(
                "eagme_btn_resent", activity)); // Resend
        sendAgainButton.setOnClickListener(this);
        phoneText = (TextView)layoutView.findViewById(ResourceUtil.getId(
                "egame_tv_varify_phone", activity));
        // s must have at least 7 characters or substring throws; for example, 12345678901 becomes
        // 123****8901.
        String s1 = s.substring(0, 3);
        String s2 = s.substring(7, s.length());
        phoneText.setText(s1 + "****" + s2);
        // This is the exact complement of the width test above, so every screen that got 280 dp
        // also gets these compact sizes and margins.
        if (windowManager.getDefaultDisplay().getWidth() < 500 || windowManager.getDefaultDisplay().getHeight() < 500) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(10F));
            SpannableString spannablestring = new SpannableString(activity
                    .getResources().getString(
                            ResourceUtil.getStringId("egame_input_varify", activity)));
            SpannableString spannablestring1 = new SpannableString(activity
                    .getResources().getString(
                            ResourceUtil.getStringId("egame_input_hint_password", activity)));
            // Hints use 14 dp text here.
            AbsoluteSizeSpan absolutesizespan = new AbsoluteSizeSpan(14, true);
            spannablestring.setSpan(absolutesizespan, 0, spannablestring.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannablestring1.setSpan(absolutesizespan, 0, spannablestring1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The hint carries the span, so it renders at 14 dp while typed text keeps the field's
            // own size.
            verifyEdit.setHint(new SpannableString(spannablestring));
            passwordEdit.setHint(new SpannableString(spannablestring1));
            verifyEdit.setHintTextColor(ResourceUtil.getColor(
                    "egame_usersdk_light_gray", activity));
            passwordEdit.setHintTextColor(ResourceUtil.getColor(
                    "egame_usersdk_light_gray", activity));
            LinearLayout linearlayout = (LinearLayout)layoutView.findViewById(ResourceUtil.getId(
                    "egame_varify_text", activity));
            LinearLayout.LayoutParams layoutparams1 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutparams1.setMargins(dpToPx(2.5F),
                    0, 0, 0);
            linearlayout.setLayoutParams(layoutparams1);
            TextView textview = (TextView)layoutView.findViewById(ResourceUtil.getId(
                    "egame_varify_alder", activity));
            TextView textview1 = (TextView)layoutView.findViewById(ResourceUtil.getId(
                    "egame_varify_sc", activity));
            textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(9.5F));
            textview1.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(9.5F));
            phoneText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(9.5F));
            LinearLayout.LayoutParams layoutparams2 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutparams2.setMargins(dpToPx(2F),
                    dpToPx(0), 0, dpToPx(0));
            errorText.setPadding(dpToPx(2F), 0, 0, 0);
            errorText.setLayoutParams(layoutparams2);
            errorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(6.5F));
            LinearLayout linearlayout1 = (LinearLayout)layoutView.findViewById(ResourceUtil.getId(
                    "egame_text_below", activity));
            android.widget.RelativeLayout.LayoutParams layoutparams4 = new android.widget.RelativeLayout.LayoutParams(
                    dpToPx(228F), dpToPx(40F));
            // The negative left margin pulls this row 5 dp past its parent's left edge.
            layoutparams4.setMargins(dpToPx(-5F), dpToPx(2F), dpToPx(3F), dpToPx(8F));
            linearlayout1.setLayoutParams(layoutparams4);
            RelativeLayout relativelayout = (RelativeLayout)layoutView.findViewById(ResourceUtil.getId(
                    "egame_varify_et", activity));
            LinearLayout.LayoutParams layoutparams5 = new LinearLayout.LayoutParams(
                    dpToPx(138F), dpToPx(40F));
            layoutparams5.gravity = Gravity.CENTER_HORIZONTAL;
            layoutparams5.setMargins(dpToPx(2F), dpToPx(0), 0, dpToPx(5F));
            relativelayout.setPadding(0, 0, dpToPx(4F), dpToPx(2F));
            relativelayout.setLayoutParams(layoutparams5);
            LinearLayout.LayoutParams layoutparams6 = new LinearLayout.LayoutParams(
                    dpToPx(81F), dpToPx(33F));
            layoutparams6.gravity = Gravity.CENTER;
            layoutparams6.weight = 0.0F;
            layoutparams6.setMargins(dpToPx(5F), 0, 0, 0);
            sendAgainButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(6.5F));
            sendAgainButton.setLayoutParams(layoutparams6);
            RelativeLayout relativelayout1 = (RelativeLayout)layoutView.findViewById(ResourceUtil.getId(
                    "egame_varifyrl", activity));
            android.widget.LinearLayout.LayoutParams layoutparams7 = new android.widget.LinearLayout.LayoutParams(
                    dpToPx(229F), dpToPx(40F));
            layoutparams7.setMargins(dpToPx(-3F), dpToPx(3F), 0, 0);
            relativelayout1.setLayoutParams(layoutparams7);
            relativelayout1.setPadding(dpToPx(8F), dpToPx(2F),
                    dpToPx(2F), dpToPx(2F));
            android.widget.RelativeLayout.LayoutParams layoutparams8 = new android.widget.RelativeLayout.LayoutParams(
                    dpToPx(20F), dpToPx(20F));
            layoutparams8.setMargins(0, dpToPx(7F), dpToPx(7F), 0);
            // Pins the 20 dp delete button to the right edge of its RelativeLayout.
            layoutparams8.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            deleteButton.setLayoutParams(layoutparams8);
            LinearLayout.LayoutParams layoutparams9 = new LinearLayout.LayoutParams(
                    dpToPx(223F), dpToPx(35F));
            layoutparams9.setMargins(dpToPx(2F), dpToPx(10F), dpToPx(2F), dpToPx(15F));
            completeButton.setLayoutParams(layoutparams9);
            completeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(8F));
        }
        // First countdown
        resendCode();
        // Hide register view
        RegisterView.getInstance(activity).hide();
        // Shown only after the register view is hidden, so the two steps are never visible
        // together.
        show();
    }

    /**
     * Countdown for next send
     */
    private void resendCode() {
        // Each start hands RegisterResendTimer a count of 60; its onTick keeps sendAgainButton
        // disabled until onFinish enables it again.
        CountdownTimer.start(this, new RegisterResendTimer(this), 60);
    }

    /**
     * Resend validation code
     */
    private void resend() {
        // Countdown
        resendCode();
        // Request for validation code
        smsRequester.requestRegisterCode(new RegisterCodeCallback(this));
    }

    public void register() {
        // Progress dialog 10001 goes up before the request is sent; nothing in this class
        // dismisses it.
        LoginPanel.getInstance().showProgressDialog(
                10001,
                "",
                activity.getResources().getString(ResourceUtil.getStringId("egame_registering", activity)));
        // Saved on the instance before the request is sent, so the value is already set by the
        // time any callback runs.
        password = passwordEdit.getText().toString();
        String code = verifyEdit.getText().toString();
        // The code is sent as typed; onClick calls register only after
        // InputValidator.check(activity) returns true.
        smsRequester.verifyRegisterCode(code, new RegisterVerifyCallback(this));
    }

    public void setView(View view) {
        // Looked up inside the given root. A null result turns show, hide and isShowing into
        // no-ops but makes display fail.
        layoutView = view.findViewById(ResourceUtil.getId(
                "egame_varify_code_layout", activity));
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

    @Override
    public void onClick(View view) {
        // Ids are resolved by resource name on each click and compared in order, so the first
        // matching branch wins.
        int i = view.getId();
        // Delete password
        if (i == ResourceUtil.getId("egame_register_delete_input_pwd", activity)) {
            passwordEdit.setText("");
        } else if (i == ResourceUtil.getId("egame_varify_btn_complete", activity)) {
            // Register
            if (InputValidator.check(activity)) {
                register();
            }
        } else if (i == ResourceUtil.getId("eagme_btn_resent", activity)) {
            // Resend validation code
            resend();
        } else if (i == ResourceUtil.getId("egame_register_delete_input_pwd", activity)) {
            // Delete password
            passwordEdit.setText("");
        }
    }
}
