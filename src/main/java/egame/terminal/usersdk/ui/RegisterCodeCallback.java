/*
 * Handles the result of re-sending a registration code; success needs no action. An error is
 * logged and shown in the verify page's error text: the network message for -10003, the
 * code-failure message for any other code.
 */
package egame.terminal.usersdk.ui;

import android.util.Log;

/**
 * “重新发送”验证码的结果。成功时倒计时已在进行，无需处理
 */
final class RegisterCodeCallback implements RegisterListener {
    RegisterCodeCallback(RegisterVerifyView registerverifyview) {
        this.owner = registerverifyview;
    }

    @Override
    public void onSuccess(int i) {
    }

    @Override
    public void onError(int i, String s) {
        Log.d("RegistView", "重新发送验证码" + s);
        LoginPanel.getInstance().setTextVisible(owner.errorText, owner.activity.getResources().getString(
                ResourceUtil.getStringId(i == -10003 ? "egame_reg_network_error" : "egame_reg_code_failed", owner.activity)));
    }

    final RegisterVerifyView owner;
}
