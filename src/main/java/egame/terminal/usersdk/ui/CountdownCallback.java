/*
 * Receives countdown progress: onTick with seconds left, then onFinish once.
 */
package egame.terminal.usersdk.ui;

/**
 * 倒计时回调，都在主线程调用。
 */
public interface CountdownCallback {

    void onTick(int remaining);

    void onFinish();
}
