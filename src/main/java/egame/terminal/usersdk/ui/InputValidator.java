/*
 * Static helpers for the register flow: the device IMSI, a local phone-number format check, a
 * network request for a registration code, and a connectivity check before submitting.
 */
package egame.terminal.usersdk.ui;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;

public class InputValidator {

    /** SIM 卡的 IMSI，取不到时返回 "" */
    public static String getImsi(Context context) {
        // Any exception, such as a missing phone-state permission, gives "" like a null subscriber
        // id.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    /** 注册页输入的手机号须为 11 位，否则显示错误提示 */
    public static boolean validatePhone(Activity activity) {
        RegisterView view = RegisterView.getInstance(activity);
        // The trimmed input must be "1" followed by ten digits. " 1" plus ten digits passes, while
        // a number starting with 2 or a 10-digit number fails.
        if (view.phoneEdit.getText().toString().trim().matches("1\\d{10}")) {
            return true;
        }
        view.errorView.setText(ResourceUtil.getStringId("egame_input_phone_num", activity));
        view.errorView.setVisibility(View.VISIBLE);
        return false;
    }

    /** 联网校验手机号并获取注册验证码 */
    public static void checkPhone(Activity activity, String phone, RegisterListener listener) {
        // The client id is sent as a string, and the fourth argument is null.
        new Registration(activity, String.valueOf(SdkConfig.clientId), phone, null, "10070101").register(listener);
    }

    /** 提交前检查网络 */
    public static boolean check(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Only an active network that is connected passes. No network at all gives a null info and
        // fails.
        if (info != null && info.isConnected()) {
            return true;
        }
        // ToastUtil is initialised with this activity before show.
        ToastUtil.init(activity);
        ToastUtil.show("网络异常");
        return false;
    }
}
