package egame.terminal.usersdk;

/**
 * 游戏实现此接口, 通过 SdkHelper.login 传入; 登录成功后 SDK 在主线程回调它。
 */
public interface CallBackListener {

    /**
     * @param authCode 本次登录的授权码(sdk_login 返回的 code), 游戏用它向自己的服务器换取用户信息
     */
    void onLoginSuccess(String authCode);
}
