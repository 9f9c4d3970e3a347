package egame.terminal.usersdk.ui;

/**
 * 领号/淘号的结果。result 为 1 表示转入淘号，其它表示已领取。
 */
public class GiftResponse {
    public int result;
}
