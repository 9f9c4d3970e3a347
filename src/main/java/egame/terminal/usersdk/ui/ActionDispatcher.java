/*
 * Starts the callback through CountdownTimer after the given number of seconds.
 */
package egame.terminal.usersdk.ui;

/**
 * 延时 n 秒后执行回调（上拉加载、关闭礼包详情）。
 */
public class ActionDispatcher {

    public void start(CountdownCallback callback, int seconds) {
        CountdownTimer.start(callback, seconds);
    }
}
