/*
 * Handles the result of the first register step: on success it opens the verification view for the
 * entered phone, and on error it shows a message chosen from the code.
 */
package egame.terminal.usersdk.ui;

import android.util.Log;

/**
 * 注册第一步（检查手机号并获取验证码）的结果：成功后进入输入验证码页面
 */
final class VerifyCodeCallback implements RegisterListener {
    VerifyCodeCallback(RegisterView registerView) {
        this.owner = registerView;
    }

    @Override
    public void onSuccess(int i) {
        // The progress dialog is closed on both paths before the next view or message appears.
        LoginPanel.getInstance().dismissProgressDialog();
        LoginPanel.getInstance().showRegisterVerifyView(owner.phone);
    }

    @Override
    public void onError(int i, String s) {
        Log.d("RegistView", "获取验证码" + s);
        LoginPanel.getInstance().dismissProgressDialog();
        String name = "egame_reg_code_failed";
        // E.g. -10006 shows phone-exists, -10003 network error and -5 phone error, while any other
        // code shows the generic code-failed text.
        if (i == -10006) {
            name = "egame_reg_phone_exists";
        } else if (i == -10003) {
            name = "egame_reg_network_error";
        } else if (i == -5) {
            name = "egame_reg_phone_error";
        }
        LoginPanel.getInstance().setTextVisible(owner.errorView, owner.activity.getResources().getString(
                ResourceUtil.getStringId(name, owner.activity)));
    }

    final RegisterView owner;
}
