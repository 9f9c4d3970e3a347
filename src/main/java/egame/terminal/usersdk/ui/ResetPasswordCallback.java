package egame.terminal.usersdk.ui;

import android.util.Log;
import android.view.View;

/**
 * Last step of the reset. Both outcomes close the progress dialog.
 */
final class ResetPasswordCallback implements VerifyCallback {
    ResetPasswordCallback(ResetPasswordView owner, String newPassword) {
        this.owner = owner;
        this.phone = newPassword;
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
        // owner.phone is the account number. phone is the value passed to resetPassword, which is
        // the new password.
        LoginView.getInstance(owner.activity).login(true, owner.phone, phone);
    }

    final ResetPasswordView owner;
    final String phone;
}
