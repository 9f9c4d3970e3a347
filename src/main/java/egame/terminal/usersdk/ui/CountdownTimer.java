package egame.terminal.usersdk.ui;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程倒计时：立即 onTick(seconds)，之后每秒减一，到 0 时 onFinish。
 */
public class CountdownTimer implements Runnable {

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private final CountdownCallback callback;
    private int remaining;

    private CountdownTimer(CountdownCallback callback, int seconds) {
        this.callback = callback;
        this.remaining = seconds;
    }

    public static void start(CountdownCallback callback, int seconds) {
        handler.post(new CountdownTimer(callback, seconds));
    }

    @Override
    public void run() {
        if (remaining <= 0) {
            callback.onFinish();
            return;
        }
        callback.onTick(remaining);
        remaining--;
        handler.postDelayed(this, 1000);
    }
}
