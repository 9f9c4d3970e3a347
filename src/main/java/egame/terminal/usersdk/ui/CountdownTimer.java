/*
 * Runs a countdown on the main looper by posting itself again each second. Each run reports the
 * remaining count and lowers it until it reaches 0, then calls onFinish. The owner-keyed start
 * removes the pending post of that owner's previous timer, so each owner keeps at most one timer
 * ticking.
 */
package egame.terminal.usersdk.ui;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * 主线程倒计时：立即 onTick(seconds)，之后每秒减一，到 0 时 onFinish。
 */
public class CountdownTimer implements Runnable {

    private static final Handler handler = new Handler(Looper.getMainLooper());
    /** 每个按钮（以其所在页面为键）正在走的倒计时 */
    private static final Map<Object, CountdownTimer> running = new HashMap<Object, CountdownTimer>();
    private final CountdownCallback callback;
    /**
     * Next value passed to onTick; 0 or less means the next run finishes instead.
     */
    private int remaining;

    private CountdownTimer(CountdownCallback callback, int seconds) {
        this.callback = callback;
        this.remaining = seconds;
    }

    public static void start(CountdownCallback callback, int seconds) {
        handler.post(new CountdownTimer(callback, seconds));
    }

    /**
     * owner 是按钮所在的页面：同一按钮的新倒计时取代仍在走的旧倒计时。
     */
    public static void start(Object owner, CountdownCallback callback, int seconds) {
        CountdownTimer timer = new CountdownTimer(callback, seconds);
        CountdownTimer old = running.put(owner, timer);
        if (old != null) {
            handler.removeCallbacks(old);
        }
        handler.post(timer);
    }

    @Override
    public void run() {
        // Example: with seconds 3 the callback gets onTick(3), onTick(2) and onTick(1) one second
        // apart, then onFinish a second later. With seconds 0 it finishes on the first run.
        if (remaining <= 0) {
            callback.onFinish();
            return;
        }
        callback.onTick(remaining);
        remaining--;
        handler.postDelayed(this, 1000);
    }
}
