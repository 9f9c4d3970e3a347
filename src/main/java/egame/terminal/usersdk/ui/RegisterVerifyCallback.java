/*
 * Serves both steps of registration, which submitted tells apart. The first success submits
 * through the view's smsRequester, with this same object as listener. The next success opens the
 * success page.
 */
package egame.terminal.usersdk.ui;

import android.util.Log;

/**
 * 注册第二步：验证码通过后提交注册（同一回调再次收到结果），注册成功后显示注册成功页面
 */
final class RegisterVerifyCallback implements RegisterListener {
    RegisterVerifyCallback(RegisterVerifyView registerverifyview) {
        this.owner = registerverifyview;
    }

    @Override
    public void onSuccess(int i) {
        if (!submitted) {
            // 验证码正确，提交注册
            submitted = true;
            owner.smsRequester.submitRegistration(owner.password, this);
            return;
        }
        LoginPanel.getInstance().dismissProgressDialog();
        // RegisterSuccessView.show 显示第一个参数并以第二个参数作为密码登录
        LoginPanel.getInstance().showRegisterSuccessView(owner.phone, owner.password);
    }

    @Override
    public void onError(int i, String s) {
        Log.d("RegistView", "注册" + s);
        LoginPanel.getInstance().dismissProgressDialog();
        String name = "egame_register_valide_error";
        // -10003 picks the network message in either step. Before submit, other codes pick the
        // check-code message; after submit, -5 picks the password message and any other code the
        // failure message.
        if (i == -10003) {
            name = "egame_reg_network_error";
        } else if (submitted) {
            name = i == -5 ? "egame_reg_pwd_error" : "egame_reg_failed";
        }
        LoginPanel.getInstance().setTextVisible(owner.errorText, owner.activity.getResources().getString(
                ResourceUtil.getStringId(name, owner.activity)));
    }

    final RegisterVerifyView owner;
    /**
     * Never reset, so after one submit any later success on this instance goes straight to the
     * success page.
     */
    private boolean submitted = false;
}
