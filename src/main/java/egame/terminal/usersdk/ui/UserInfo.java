package egame.terminal.usersdk.ui;

/**
 * UserInfoRequest.parseUserInfo 的结果：与 UserInfo2 相同，用户id 记在 id 中
 */
public class UserInfo extends UserInfo2 {
    public int id;
}
