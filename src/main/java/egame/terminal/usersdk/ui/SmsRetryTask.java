/*
 * Runnable run after an SMS failure message has been shown: it closes the progress dialog and
 * rebuilds the register view's widgets.
 */
package egame.terminal.usersdk.ui;

/**
 * 短信注册/登录失败提示2s后执行：关闭提示框，改用手机号+验证码注册
 */
final class SmsRetryTask implements Runnable {
    SmsRetryTask(SmsAuthCallback smsauthcallback) {
        this.owner = smsauthcallback;
    }

    @Override
    public void run() {
        LoginPanel.getInstance().dismissProgressDialog();
        RegisterView.getInstance(RegisterView.activity).initViews();
    }

    final SmsAuthCallback owner;
}
