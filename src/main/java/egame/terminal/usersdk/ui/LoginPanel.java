/*
 * Drives the SDK's login UI on top of a host activity. A singleton inflates one shared panel view
 * for the login, register and password pages and shows it in an account dialog; during login it
 * shows a separate progress dialog plus a change-account overlay. Static state (host activity,
 * float views keyed by activity, busy and logging-in flags, last click time) is shared with the
 * listeners and callbacks of the package. Views exist only for an instance created after init,
 * since initViews inflates nothing before SdkConfig.initialized is set. Cross-thread UI work is
 * posted to a main-looper handler, and the token-login and user-info requests go through
 * HttpRequester.
 */
package egame.terminal.usersdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import egame.terminal.usersdk.CallBackListener;
import egame.terminal.usersdk.customview.floatview.FloatView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class LoginPanel implements OnClickListener {
    private static LoginPanel instance;

    /**
     * Host activity shared across the package; the listeners and callbacks read it directly. init
     * sets it, and LoginCallback switches it after a successful token login.
     */
    static Activity activity;

    /**
     * Time in ms of the last accepted click; isClickAllowed rejects anything within 1200 ms of it.
     */
    private static long lastClickTime = 0;// 防止多次点击

    static CallBackListener callBackListener;
    /**
     * Guards the change-account branch of onClick: while true, further presses return at once.
     */
    public static volatile boolean isBusy = false;

    /**
     * 是否正在登录
     */
    public static volatile boolean isLoggingIn = false;
    /**
     * The progress dialog currently shown, or null. BackKeyListener reads it to decide whether
     * back navigates the account pages.
     */
    PanelInfo currentDialog;
    /**
     * The account dialog built around panelView. It is reused until dismissAccountDialog clears
     * it.
     */
    private PanelInfo accountDialog;
    private View panelView, progressView;
    private WindowManager.LayoutParams accountParams;
    private LinearLayout accountContainer;// 账号头像 文本段布局

    private TextView messageText, accountText;// 消息跟账户文本域
    private ImageView userPicView;// 账号头像

    private LinearLayout accountLayout;
    private Button changeAccountButton, loginButton;
    private ProgressBar progressBar;
    /**
     * Cached from whichever activity first needs it and replaced by showChangeAccountButton. The
     * screen-size checks and removeChangeAccountButton reuse it.
     */
    private static WindowManager windowManager;

    private static FloatView floatView;
    @SuppressWarnings("rawtypes")
    private static Map floatViews = new HashMap();
    public static String logTag = "recod";

    private DialogInterface.OnKeyListener keyListener = new BackKeyListener(this);

    /**
     * Written by AccountCallback with the image view of the latest avatar loaded.
     */
    ImageView avatarView;

    /**
     * Bound to the main looper so the static helpers below can be called from any thread while
     * their view changes still run on the UI thread.
     */
    private static volatile Handler mainHandler = new Handler(
            Looper.getMainLooper());

    /**
     * These helpers only post tasks; the UI change happens later on the main thread, in posting
     * order.
     */
    public static void showMessage(final String message) {
        mainHandler.post(new ShowMessageTask(message));
    }

    public static void dismissMessage() {
        mainHandler.post(new DismissMessageTask());
    }

    public static void showStatus(final int status) {
        mainHandler.post(new ShowStatusTask(status));
    }

    /**
     * The delay is in milliseconds; callers in this package pass 2000.
     */
    public static void showFloatDelayed(final Activity activity, int delay) {
        mainHandler.postDelayed(new ShowFloatTask(activity), delay);
    }

    public static LoginPanel getInstance() {
        if (instance == null) {
            instance = new LoginPanel();
        }
        return instance;
    }

    /**
     * Inflation happens in the constructor, so an instance built before init keeps panelView null.
     */
    public LoginPanel() {
        initViews();
    }

    /**
     * Dropping the instance makes the next getInstance() inflate views against the new activity
     * instead of the old one; the pages' shared activity follows it too.
     */
    public static void init(final Activity a, final CallBackListener listener) {
        activity = a;
        BasePage.activity = a;
        callBackListener = listener;
        instance = null;
        // Must be set before the next getInstance, because initViews inflates only when it is
        // true.
        SdkConfig.initialized = true;
        SdkHelper.initImageLoader(a);
    }

    /**
     * Compares the class name of the top activity in the most recent task with this activity's
     * class, so two instances of the same class are not told apart.
     */
    public static boolean isTopActivity(Activity mActivity){

        ActivityManager am = (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        return list.get(0).topActivity.getClassName().equals(mActivity.getClass().getName());
    }

    public static void showFloatView(final Activity activity) {
        if(isTopActivity(activity)) {
            if(floatViews.get(activity)==null) {
                // Requiring no login in progress matters because startLogin and showAccountDialog
                // remove the float view, and only DismissListener clearing isLoggingIn lets it
                // come back.
                if(!isLoggingIn && LoginPanel.activity!=null&&SdkConfig.floatAllowed&&SdkConfig.floatEnabled){
                    FloatViewController.getInstance().attach(activity);
                    floatView = FloatViewController.getInstance().getFloatView();
                    try {
                        FloatViewController.getInstance().setFloatView(floatView);
                        FloatViewController.getInstance().reattach(activity);
                        floatView.reSetPosition(activity);
                        WindowManager wm = activity.getWindowManager();
                        wm.addView(floatView, FloatViewController.getInstance().getLayoutParams());
                        // Recorded only after addView succeeds, so a failed add leaves no entry
                        // and a later call can try again.
                        floatViews.put(activity, floatView);
                        Log.i(logTag, "主体"+activity.toString()+"浮标已添加"+floatView.toString());
                        FloatViewController.getInstance().getFloatView().firstMession();
                    } catch (Exception e) {
                        Log.i(logTag, "主体"+activity.toString()+"浮标显示失败"+floatView.toString()+"错误信息："+e);
                    }
                }
            }
        }
    }

    private void initViews() {
        // Without init nothing is inflated and the page views stay unbound.
        if(SdkConfig.initialized) {
            panelView = LayoutInflater
                    .from(activity)
                    .inflate(
                            ResourceUtil.getLayoutId("egame_user_sdk_main",activity),
                            null);
            // Every page binds into the same panelView, so all of them live in one dialog and the
            // show methods switch between them by visibility.
            LoginView.getInstance(activity).initLoginViews(panelView);
            RegisterView.getInstance(activity).bindView(panelView);
            RegisterVerifyView.getInstance(activity).setView(panelView);
            FindPasswordView.getInstance(activity).initLayout(panelView);
            ResetPasswordView.getInstance(activity).setView(panelView);
            RegisterSuccessView.getInstance(activity).bindView(panelView);
            AuthDialogHolder.getInstance(activity).bindView(panelView);
            FloatViewController.getInstance().attach(activity);
        }
    }

    /**
     * Hides the login-flow pages, binds the message-push page into panelView and shows it for
     * clientid.
     */
    public void showPanel(Activity activity,String clientid) {
        LoginView.getInstance(activity).hide();
        RegisterView.getInstance(activity).hide();
        RegisterVerifyView.getInstance(activity).hide();
        FindPasswordView.getInstance(activity).hide();
        ResetPasswordView.getInstance(LoginPanel.activity).hide();
        RegisterSuccessView.getInstance(LoginPanel.activity).hide();
        MessagePushView.getInstance(activity).bindView(panelView);
        MessagePushView.getInstance(activity).show(clientid);

    }

    //dp转px
    private int dpToPx(float dpf){
        // Rounds to the nearest pixel: 240 dp at density 2.0 gives (int)(480 + 0.5) = 480 px, and
        // 9 dp at 1.5 gives (int)(13.5 + 0.5) = 14 px.
        final float scale = activity.getResources().getDisplayMetrics().density;
        return (int)(dpf*scale+0.5f);
    }

    /**
     * Builds a fresh progress dialog on each call. The views are inflated and bound first, then
     * any existing progress dialog is dismissed before the new one is stored in currentDialog and
     * returned.
     */
    public Dialog showProgressDialog(int state, String account, String message) {
        this.progressView = LayoutInflater.from(activity).inflate(
                ResourceUtil.getLayoutId("egame_progress",activity), null);
        bindProgressViews(progressView, state, account, message);
        if (currentDialog != null)
            dismissProgressDialog();
        currentDialog = new DialogBuilder(activity).setView(progressView).create();
        LayoutParams params = currentDialog.getWindow().getAttributes();
        if(windowManager==null){
            windowManager=activity.getWindowManager();
        }
        // A screen with either side under 500 px gets a 240 dp dialog and 9 dp text, otherwise 300
        // dp. messageText and accountText were just set by bindProgressViews, so they belong to
        // this dialog.
        if(windowManager.getDefaultDisplay().getWidth()<500 || windowManager.getDefaultDisplay().getHeight()<500) {
            params.width=dpToPx(240);
            this.messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(9));
            this.accountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(9));
        }else {
            params.width = dpToPx(300);

        }
        currentDialog.getWindow().setAttributes(params);
        // BackKeyListener leaves this dialog to its default back handling, because currentDialog
        // is non-null while it shows.
        currentDialog.setOnKeyListener(keyListener);
        currentDialog.show();
        return currentDialog;
    }

    /**
     * Fills the progress layout for one of three states. 10000 shows the saved avatar for the
     * account, 10001 hides the avatar, and 10002 hides both the avatar and the spinner. Each state
     * also gets its own vertical margins around the progress text.
     */
    public void bindProgressViews(View view, int state, String account,
                                  String message) {
        this.accountContainer = (LinearLayout) view
                .findViewById(ResourceUtil.getViewId("egame_ll_account",activity));
        this.userPicView = (ImageView) view.findViewById(ResourceUtil.getViewId(
                "egame_progress_userpic",activity));
        this.progressBar = (ProgressBar) view
                .findViewById(ResourceUtil.getViewId("egame_progress",activity));

        this.loginButton = (Button) view.findViewById(ResourceUtil.getViewId("egame_pgbt", activity));
        if (state == 10000) {
            // The avatar URL is looked up with the account as key.
            final String picPath = SdkHelper.readString(activity, account);
            ImageLoader.getInstance().displayImage(picPath, userPicView, SdkHelper.avatarOptions);
            userPicView.setVisibility(View.VISIBLE);
        }

        if (state == 10002) {
            userPicView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }

        if (state == 10001) {
            userPicView.setVisibility(View.GONE);
        }
        // An empty or null message switches to the re-login layout: spinner and progress text
        // hidden, re-login text and button shown, with the button's click handled by this panel's
        // onClick.
        if (TextUtils.isEmpty(message)) {
            progressBar.setVisibility(View.GONE);
            view.findViewById(ResourceUtil.getViewId("egame_newlogin_text",activity)).setVisibility(
                    View.VISIBLE);
            view.findViewById(ResourceUtil.getViewId("egame_progress_text",activity)).setVisibility(View.GONE);
            loginButton.setVisibility(View.VISIBLE);
            loginButton.setOnClickListener(this);
        }

        // No account means no account row; showRetry passes "", so its dialog never shows one.
        if (TextUtils.isEmpty(account)) {
            accountContainer.setVisibility(View.GONE);

        }
        View progressText =  view.findViewById(ResourceUtil.getViewId("egame_progress_text",activity));
        // Only the vertical margins differ between states; the progress text is centered in every
        // case.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;

        if(windowManager==null){
            windowManager=activity.getWindowManager();
        }
        // Small screens get smaller text and a 55x25 dp button, plus tighter margins, e.g. state
        // 10001 gets 17 dp above and below instead of 27.
        if(windowManager.getDefaultDisplay().getWidth()<500 || windowManager.getDefaultDisplay().getHeight()<500) {
            final TextView progressTv = (TextView) view.findViewById(ResourceUtil.getViewId("egame_progresstv", activity));
            final TextView accountTv = (TextView) view.findViewById(ResourceUtil.getViewId("egame_tv_account",activity));
            final TextView tvNewLoginText = (TextView) view.findViewById(ResourceUtil.getViewId("egame_newlogin_text",activity));
            progressTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(8));
            accountTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(8));
            tvNewLoginText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(7));
            loginButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(7));
            loginButton.setWidth(dpToPx(55));
            loginButton.setHeight(dpToPx(25));
            if(state == 10001){
                lp.setMargins(0, dpToPx(17), 0, dpToPx(17));
            }
            if(state == 10000){
                lp.setMargins(0, dpToPx(6), 0, dpToPx(10));
            }
            if(state == 10002){
                accountContainer.setPadding(0,dpToPx(4),0,0);
                lp.setMargins(0, dpToPx(6), 0, dpToPx(10));
            }
        }else{
            if(state == 10000){//登录中
                lp.setMargins(0, dpToPx(9), 0, dpToPx(12));
            }
            if(state == 10001){//登陆失败
                lp.setMargins(0, dpToPx(27), 0, dpToPx(27));
            }
            if(state == 10002){
                accountContainer.setPadding(0,dpToPx(9),0,0);
                lp.setMargins(0, dpToPx(6), 0, dpToPx(12));
            }
        }
        progressText.setLayoutParams(lp);

        // Kept in fields because showProgressDialog resizes these two text views right after this
        // method returns.
        this.accountText = (TextView) view.findViewById(ResourceUtil.getViewId(
                "egame_tv_account",activity));
        accountText.setText(account);
        this.messageText = (TextView) view.findViewById(ResourceUtil.getViewId(
                "egame_tv_text",activity));
        messageText.setText(message);

    }

    /**
     * Nulling the field makes the next showAccountDialog build a new dialog.
     */
    public void dismissAccountDialog() {
        if (accountDialog != null) {
            accountDialog.dismiss();
            accountDialog = null;
        }
    }

    /**
     * Nulling currentDialog is what tells BackKeyListener that no progress dialog is showing.
     */
    public void dismissProgressDialog() {
        if (currentDialog != null) {
            currentDialog.dismiss();
            currentDialog = null;
        }
    }

    /**
     * Each step is a no-op when its dialog is already null.
     */
    public void dismissAll() {
        dismissProgressDialog();
        dismissAccountDialog();
    }

    /**
     * Replaces any progress dialog with a state-10001 one that has no account row; a null or empty
     * message turns it into the re-login layout.
     */
    public void showRetry(boolean dismiss, String message) {
        dismissProgressDialog();
        showProgressDialog(10001, "", message);
    }

    /**
     * An overlay still attached from an earlier call is removed before the new one is added. The
     * flags let touches outside the button reach the windows behind it.
     */
    public void showChangeAccountButton(Activity activity) {
        removeChangeAccountButton();
        this.accountParams = new LayoutParams();
        windowManager = activity.getWindowManager();
        accountParams.type = LayoutParams.TYPE_APPLICATION;
        accountParams.gravity = Gravity.TOP | Gravity.RIGHT;
        accountParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
                | LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // With top-right gravity these offsets are measured inward: 50 px from the right edge and
        // 30 px from the top.
        accountParams.x = 50;
        accountParams.y = 30;
        accountParams.width = LayoutParams.WRAP_CONTENT;
        accountParams.height = LayoutParams.WRAP_CONTENT;

        accountLayout = (LinearLayout) LayoutInflater.from(activity).inflate(
                ResourceUtil.getLayoutId("egame_change_account",LoginPanel.activity), null);
        // Clicks on the button come back to this panel's onClick, which handles the change-account
        // flow.
        windowManager.addView(accountLayout, accountParams);
        this.changeAccountButton = (Button) accountLayout.findViewById(ResourceUtil.getViewId(
                "egame_btn_change_account",LoginPanel.activity));
        changeAccountButton.setOnClickListener(this);
    }

    /**
     * The exception is swallowed when the layout is no longer attached, e.g. on a second removal,
     * so this can be called repeatedly.
     */
    public void removeChangeAccountButton() {
        if (null != windowManager && null != accountLayout)
            try {
                windowManager.removeView(accountLayout);
            } catch (IllegalArgumentException e) {}
    }

    /**
     * The float view is removed and isLoggingIn set before the progress dialog appears, so a
     * pending float task cannot add it back during login; the change-account overlay is added
     * last, on top.
     */
    public void startLogin(Activity activity, String account) {
        LoginPanel.removeFloatView(activity);
        isLoggingIn = true;
        showProgressDialog(10000, account, "登录中...");
        showChangeAccountButton(activity);
    }

    /**
     * Leaves the account dialog and isLoggingIn as they are.
     */
    public void closeAll(Activity activity) {
        dismissProgressDialog();
        removeChangeAccountButton();
    }

    /**
     * Builds the account dialog once around panelView: 320 dp wide if a screen side is under 500
     * px, otherwise 360 dp. Later calls reuse it and only switch it to the login page.
     */
    public void showAccountDialog(Activity activity) {
        if (null == accountDialog) {
            // this.activity is the static host activity, not the parameter.
            accountDialog = new DialogBuilder(this.activity).setView(panelView).create();
            accountDialog.setOnKeyListener(keyListener);
            if(windowManager==null){
                windowManager=this.activity.getWindowManager();
            }
            LayoutParams params = accountDialog.getWindow().getAttributes();
            if(windowManager.getDefaultDisplay().getWidth()<500 || windowManager.getDefaultDisplay().getHeight()<500) {
                params.width=dpToPx(320);
            }else {
                params.width = dpToPx(360);

            }
            accountDialog.getWindow().setAttributes(params);
            accountDialog.show();
            // Closing this dialog clears isLoggingIn through DismissListener.
            accountDialog.setOnDismissListener(new DismissListener(this));
        }
        // These run on every call, including when the dialog already existed.
        LoginPanel.removeFloatView(activity);
        showLoggingIn();
    }

    @SuppressWarnings("static-access")
    public static void removeFloatView(Activity activity) {
        if(floatViews.get(activity)!=null) {
            if (floatViews != null) {
                if (floatViews.containsKey(activity)) {
                    // floatView is overwritten with this activity's view, so the static field ends
                    // up referring to whichever view was last added or removed.
                    floatView = (FloatView) floatViews.get(activity);
                }
                try {
                    floatView.setState(false);
                    WindowManager wm = activity.getWindowManager();
                    wm.removeView(floatView);
                    Log.i(logTag, "移除主体"+activity.toString()+"浮标为："+floatView.toString());
                    floatViews.remove(activity);
                } catch (Exception e) {
                    Log.i(logTag, "移除主体"+activity.toString()+"浮标失败"+floatView.toString()+"错误信息："+e.toString());
                }
            }
        }
    }

    /**
     * Each show method below hides some sub-views and shows one inside accountDialog. Panels not
     * listed keep their current visibility.
     */
    public void showLoggingIn() {
        // Entering the login page counts as logging in, which keeps showFloatView from adding the
        // float view until the dialog is dismissed.
        isLoggingIn = true;

        LoginView.getInstance(activity).show();
        RegisterView.getInstance(activity).hide();
        RegisterVerifyView.getInstance(activity).hide();
        FindPasswordView.getInstance(activity).hide();
        ResetPasswordView.getInstance(activity).hide();
        RegisterSuccessView.getInstance(activity).hide();

        LoginView.getInstance(activity).show(accountDialog);
    }

    public void showRegisterView() {
        FindPasswordView.getInstance(activity).hide();
        ResetPasswordView.getInstance(activity).hide();
        RegisterSuccessView.getInstance(activity).hide();

        RegisterView.getInstance(activity).show(accountDialog);
    }

    public void showRegisterVerifyView(String account) {
        LoginView.getInstance(activity).hide();
        FindPasswordView.getInstance(activity).hide();
        ResetPasswordView.getInstance(activity).hide();
        RegisterVerifyView.getInstance(activity).display(accountDialog, account);
    }

    public void showRegisterSuccessView(String phone, String password) {
        LoginView.getInstance(activity).hide();
        RegisterView.getInstance(activity).hide();
        RegisterVerifyView.getInstance(activity).hide();
        FindPasswordView.getInstance(activity).hide();
        ResetPasswordView.getInstance(activity).hide();
        RegisterSuccessView.getInstance(activity).show(accountDialog, phone,
                password);
    }

    public void showFindPasswordView() {
        LoginView.getInstance(activity).hide();
        RegisterView.getInstance(activity).hide();
        RegisterVerifyView.getInstance(activity).hide();
        ResetPasswordView.getInstance(activity).hide();
        RegisterSuccessView.getInstance(activity).hide();

        FindPasswordView.getInstance(activity).show(accountDialog);
    }

    public void showResetPasswordView(String account) {
        LoginView.getInstance(activity).hide();
        RegisterView.getInstance(activity).hide();
        RegisterVerifyView.getInstance(activity).hide();
        RegisterSuccessView.getInstance(activity).hide();

        ResetPasswordView.getInstance(activity).display(accountDialog, account);
    }

    /**
     * Change account: dismissAll nulls accountDialog and initViews re-inflates panelView, so
     * showAccountDialog then builds a fresh dialog around the new views. This order is what makes
     * that happen.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Resource ids are resolved by name at run time in the host activity's package before
        // comparing.
        if (id == ResourceUtil.getViewId("egame_btn_change_account",activity)) {
            if (isBusy) {
                return;
            }
            isBusy = true;
            removeChangeAccountButton();
            dismissAll();
            initViews();
            showAccountDialog(activity);
            dismissMessage();
        } else if (id == loginButton.getId()) {
            // Old dialogs go first so startLogin's progress dialog is the only one; the saved
            // phone becomes the account shown and used for login.
            dismissAll();
            final String account = AccountStore.getPhone(activity);
            startLogin(activity, account);
            LoginView.getInstance(activity).loginWithSavedAccount();
        }
    }

    /**
     * Allows one click per 1200 ms window. For clicks at 0, 800 and 1500 ms the results are true,
     * false, true, because a rejected click does not move lastClickTime.
     */
    static boolean isClickAllowed(String phone) {
        if (System.currentTimeMillis() - lastClickTime < 1200) {
            return false;
        }
        lastClickTime = System.currentTimeMillis();
        return true;
    }

    /**
     * A null message keeps the current text but still makes the view visible.
     */
    public void setTextVisible(TextView textView, String message) {
        textView.setVisibility(View.VISIBLE);
        if (message != null)
            textView.setText(message);
    }

    public static boolean isLoggingInState() {
        return isLoggingIn;
    }

    /**
     * Builds two headers. "param" carries the access token, the client id, a fixed vc of 230 and
     * the IMSI as a query string; "req_log" repeats the IMSI with the saved phone. If building
     * fails, the exception is logged and the empty or partly filled map is returned.
     */
    @SuppressWarnings("unchecked")
    private static Map buildHeaderParams(Activity activity) {
        Map headerMap = null;
        try {
            headerMap = new HashMap();
            String imsi = InputValidator.getImsi(activity);
            headerMap.put("param",
                    "access_token=" + AccountStore.getAccessToken(activity) + "&"
                            + "client_id=" + "YOUR_CLIENT_ID" + "&vc="
                            + 230 + "&"
                            + "imsi=" + imsi);// 应用id
            headerMap.put("req_log", "imsi=" + imsi + "&msisdn=" + AccountStore.getPhone(activity));// 日志跟踪
        } catch (Exception e) {
            Log.e("getHeaderParamsMap", e.toString());
        }
        return headerMap;
    }

    /**
     * Sends the saved-token login with a 1000 timeout and 2 retries; LoginCallback then rebinds
     * the host activity or clears the token.
     */
    public static void loginWithToken(Activity activity) {
        RequestConfig reqConf = new RequestConfigBuilder().setMethod(1).setTimeout(1000)
                .setHeaders(LoginPanel.buildHeaderParams(activity)).setRetryCount(2).build();
        HttpRequester.getInstance().request(getLoginUrl(), reqConf, new LoginCallback(activity));
    }

    /**
     * Built from SdkConfig.serverHost at call time, so a changed host takes effect on the next
     * request.
     */
    public static String getLoginUrl() {
        return new StringBuilder().append("https://").append(SdkConfig.serverHost).append("/oauth/token/login").toString();
    }

    /**
     * Requests user info with a 2000 timeout and no retries; AccountCallback stores the avatar
     * URLs in the reply.
     */
    public void requestUserInfo() {
        RequestConfig reqConf = new RequestConfigBuilder().setMethod(0).setTimeout(2000).setClientId("YOUR_CLIENT_ID")
                .setHeaders(LoginPanel.buildHeaderParams(activity)).setRetryCount(0).build();
        HttpRequester.getInstance().request(getUserInfoUrl(), reqConf, new AccountCallback(this));
    }

    private String getUserInfoUrl() {
        return new StringBuilder().append("https://").append(SdkConfig.serverHost).append("/api/v1/user/info.json").toString();
    }
}
