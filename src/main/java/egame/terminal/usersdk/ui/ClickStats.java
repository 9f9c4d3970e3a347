/*
 * Counts taps on float-menu items in a private SharedPreferences file. Each recordX method adds
 * one to the int stored under its own item key.
 */
package egame.terminal.usersdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * 浮标菜单点击统计，按项计数保存在本地。
 */
public class ClickStats {

    private static void record(Activity activity, String key) {
        SharedPreferences sp = activity.getSharedPreferences("egame_click_stats", Context.MODE_PRIVATE);
        // A key never written reads as 0, so the first tap stores 1. commit() writes to disk
        // before returning, on the calling thread.
        sp.edit().putInt(key, sp.getInt(key, 0) + 1).commit();
    }

    public static void recordPopupShow(Activity activity) {
        record(activity, "popup");
    }

    public static void recordGift(Activity activity) {
        record(activity, "gift");
    }

    public static void recordGuide(Activity activity) {
        record(activity, "guide");
    }

    public static void recordBbs(Activity activity) {
        record(activity, "bbs");
    }

    public static void recordAccount(Activity activity) {
        record(activity, "account");
    }

    public static void recordHelp(Activity activity) {
        record(activity, "help");
    }
}
