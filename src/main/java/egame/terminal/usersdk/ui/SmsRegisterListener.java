/*
 * Continues one-tap SMS registration by starting a single sign-on login, and sends both outcomes
 * through SmsAuthCallback.
 */
package egame.terminal.usersdk.ui;

/**
 * 一键短信注册/登录的结果：成功后用保存的账号授权登录，失败时提示重试
 */
final class SmsRegisterListener implements RegisterListener {
    SmsRegisterListener(RegisterView registerView) {
        this.owner = registerView;
    }

    @Override
    public void onSuccess(int code) {
        // 0: 注册成功, -202: 已注册，账号已保存
        new SsoLogin(owner.activity, String.valueOf(SdkConfig.clientId), null, "10070101").login(new SmsAuthCallback(this));
    }

    @Override
    public void onError(int code, String msg) {
        // 与授权失败相同：关闭进度框，提示失败，2s后改为手机号注册
        new SmsAuthCallback(this).onError(code, msg);
    }

    final RegisterView owner;
}
