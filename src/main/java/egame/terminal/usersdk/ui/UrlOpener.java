/*
 * Launches the SDK's EgameBrowserActivity on a given URL.
 */
package egame.terminal.usersdk.ui;

import android.app.Activity;
import android.content.Intent;

import egame.terminal.usersdk.customview.floatview.EgameBrowserActivity;

public class UrlOpener {

    /** 在 SDK 自带的浏览器中打开网址 */
    public static void open(Activity activity, String url) {
        Intent intent = new Intent(activity, EgameBrowserActivity.class);
        // The browser takes the page address from the url extra.
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }
}
