/*
 * Handles the result of an SMS authorization. A failure is mapped to a LoginPanel status and a
 * retry is scheduled two seconds later. A success hands the auth code to SmsAuthTask after the
 * same delay, unless the panel was flagged busy. The progress dialog is dismissed only on the
 * error path.
 */
package egame.terminal.usersdk.ui;

import android.os.Handler;
import android.util.Log;

final class SmsAuthCallback implements AuthCallback {
    SmsAuthCallback(SmsRegisterListener owner) {
        this.owner = owner;
    }

    @Override
    public void onError(int i, String s) {
        LoginPanel.getInstance().dismissProgressDialog();
        // Maps each listed error code to a different status code; for example, -10014 shows status
        // -10004. Unlisted codes show no status but still reach the retry below.
        switch (i) {
            case -10014:
                LoginPanel.showStatus(-10004);
                break;
            case -10013:
                LoginPanel.showStatus(-10002);
                break;
            case -10012:
                LoginPanel.showStatus(-10001);
                break;
            case -10003:
                LoginPanel.showStatus(-10000);
                break;
            case -10001:
                LoginPanel.showStatus(-10003);
                break;
            default:
                break;
        }
        Log.d("RegistView", "\u6388\u6743" + s);
        // The retry prompt appears at once; the retry itself is posted on the calling thread's
        // Looper to run 2000 ms later.
        LoginPanel.getInstance().showRetry(true, RegisterView.activity.getResources().getString(ResourceUtil.getStringId("egame_upsms_failue", RegisterView.activity)));
        (new Handler()).postDelayed(new SmsRetryTask(this), 2000L);
    }

    @Override
    public void onSuccess(String authCode) {
        // A set isBusy flag is consumed here: it is cleared and this result is dropped, so the
        // next result goes through.
        if(LoginPanel.getInstance().isBusy) {
            LoginPanel.getInstance().isBusy = false;
            return;
        }
        // The reset happens now, while the login hand-off waits 2000 ms on the calling thread's
        // Looper through SmsAuthTask.
        ViewUtil.reset(RegisterView.activity);
        (new Handler()).postDelayed(new SmsAuthTask(this, authCode), 2000L);
    }

    final SmsRegisterListener owner;
}
