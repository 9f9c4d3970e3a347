/*
 * After password login, stores the fetched user info through SsoCallback.saveUserInfo and then
 * tells the login listener; both error paths pass the password-login callback's errorCode along.
 */
package egame.terminal.usersdk.ui;

/**
 * 密码登录后获取用户信息，保存后通知登录成功
 */
class UserInfoCallback implements AccountListener {
    final PasswordLoginCallback owner;
    private final LoginListener listener;

    UserInfoCallback(PasswordLoginCallback owner, LoginListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onSuccess(String json) {
        SsoCallback.saveUserInfo(owner.owner.context, json);
        // Success is reported even when saveUserInfo stored nothing because the phone was empty.
        listener.onSuccess();
    }

    @Override
    public void onDone() {
    }

    @Override
    public void onError(String msg) {
        listener.onError(new AuthError(msg), owner.errorCode);
    }

    @Override
    public void onResult(AuthError authError) {
        listener.onError(authError, owner.errorCode);
    }
}
