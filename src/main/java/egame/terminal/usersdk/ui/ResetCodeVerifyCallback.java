/*
 * First step of a password reset. On a valid code it goes on to reset with the password captured
 * at click time. On failure it drops the progress dialog and shows the code error under the form.
 */
package egame.terminal.usersdk.ui;

import android.util.Log;
import android.view.View;

final class ResetCodeVerifyCallback implements VerifyCallback {
    ResetCodeVerifyCallback(ResetPasswordView owner, String newPassword) {
        this.owner = owner;
        this.newPassword = newPassword;
    }

    @Override
    public void onError(int i, String s) {
        LoginPanel.getInstance().dismissProgressDialog();
        Log.d("ResertPasswordView", (new StringBuilder(String
                .valueOf("\u91CD\u7F6E\u5BC6\u7801"))).append("\u68C0\u67E5\u9A8C\u8BC1\u7801").append(s)
                .toString());
        owner.errorText.setVisibility(View.VISIBLE);
        owner.errorText.setText(owner.activity.getResources().getString(
                ResourceUtil.getStringId("egame_register_valide_error", owner.activity)));
    }

    @Override
    public void onSuccess(int i) {
        // The progress dialog stays up here; ResetPasswordCallback dismisses it once the reset
        // request answers.
        owner.resetPassword(newPassword);
    }

    final ResetPasswordView owner;
    final String newPassword;
}
