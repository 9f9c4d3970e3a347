/*
 * Keeps one shared toast in static fields. init stores the application context, and show and
 * cancel post their work to the main looper, so the toast field is only touched on the main
 * thread.
 */
package egame.terminal.usersdk.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 全局只保留一个 Toast，可在任意线程调用。
 */
public class ToastUtil {

    private static Context context;
    private static Toast toast;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void init(Activity activity) {
        // The application context avoids holding on to the activity after it finishes.
        context = activity.getApplicationContext();
    }

    public static void show(final String msg) {
        handler.post(new Runnable() {
            public void run() {
                // Before init, posted messages are dropped without any output.
                if (context == null) {
                    return;
                }
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

    public static void show(int resId) {
        // The string is resolved on the calling thread; before init the call does nothing.
        if (context != null) {
            show(context.getString(resId));
        }
    }

    public static void cancel(Activity activity) {
        init(activity);
        handler.post(new Runnable() {
            public void run() {
                if (toast != null) {
                    toast.cancel();
                    toast = null;
                }
            }
        });
    }
}
