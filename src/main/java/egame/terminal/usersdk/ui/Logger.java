/*
 * Writes debug lines to the Android log, tagged "usersdk" unless the caller gives a tag.
 */
package egame.terminal.usersdk.ui;

import android.util.Log;

public class Logger {

    public static void log(String msg) {
        log("usersdk", msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
