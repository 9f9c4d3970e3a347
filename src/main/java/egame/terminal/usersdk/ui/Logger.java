package egame.terminal.usersdk.ui;

public class Logger {

    public static void log(String msg) {
        Logger2.log("usersdk", msg);
    }

    public static void log(String tag, String msg) {
        Logger2.log(tag, msg);
    }
}
