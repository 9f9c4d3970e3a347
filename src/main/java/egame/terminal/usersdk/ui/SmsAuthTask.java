/*
 * Finishes an SMS login after the delay by calling SdkHelper.logout and then showLoginSuccess with
 * the auth code, unless the panel became busy in the meantime.
 */
package egame.terminal.usersdk.ui;

final class SmsAuthTask implements Runnable {
    SmsAuthTask(SmsAuthCallback owner, String authCode) {
        this.owner = owner;
        this.authCode = authCode;
    }

    @Override
    public void run() {
        // Checked again because isBusy may be set during the 2000 ms wait after SmsAuthCallback
        // checked it; clearing it means the flag cancels only once.
        if(LoginPanel.getInstance().isBusy) {
            LoginPanel.getInstance().isBusy = false;
            return;
        }
        SdkHelper.logout(RegisterView.activity);
        SdkHelper.showLoginSuccess(RegisterView.activity, authCode);
    }

    final SmsAuthCallback owner;
    final String authCode;
}
