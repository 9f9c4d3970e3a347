package egame.terminal.usersdk.ui;

/**
 * SSO 授权结果: 成功时得到授权码, 失败时得到错误码和说明。
 */
public interface AuthCallback {
    void onSuccess(String authCode);

    void onError(int code, String msg);
}
