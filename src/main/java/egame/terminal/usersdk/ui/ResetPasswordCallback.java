/*
 * Second step of a password reset. On failure it dismisses the progress dialog and shows the
 * password error. On success it dismisses the dialog and logs in at once with the phone number and
 * the new password.
 */
package egame.terminal.usersdk.ui;

import android.util.Log;
import android.view.View;

final class ResetPasswordCallback implements VerifyCallback {
    ResetPasswordCallback(ResetPasswordView owner, String newPassword) {
        this.owner = owner;
        this.newPassword = newPassword;
    }

    @Override
    public void onError(int i, String s) {
        Log.d("ResertPasswordView", (new StringBuilder(String
                .valueOf("\u91CD\u7F6E\u5BC6\u7801"))).append(s).toString());
        LoginPanel.getInstance().dismissProgressDialog();
        owner.errorText.setVisibility(View.VISIBLE);
        owner.errorText.setText(owner.activity.getResources().getString(
                ResourceUtil.getStringId("egame_register_pwd_error", owner.activity)));
    }

    @Override
    public void onSuccess(int i) {
        LoginPanel.getInstance().dismissProgressDialog();
        // owner.phone is the account number.
        LoginView.getInstance(owner.activity).login(true, owner.phone, newPassword);
    }

    final ResetPasswordView owner;
    /**
     * This holds the text read from passwordEdit when reset was tapped, so later edits to the
     * field change neither what was sent nor the password used to log in.
     */
    final String newPassword;
}
