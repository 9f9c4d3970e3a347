/*
 * Gates account requests on a single permission check.
 */
package egame.terminal.usersdk.ui;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

public class SecurityChecker {

    /** 账号请求前的检查：应用须持有联网权限 */
    public static boolean check(Context context) {
        // Asks the package manager about the app's own package, so the result is false when the
        // manifest does not declare INTERNET.
        return context.getPackageManager().checkPermission(Manifest.permission.INTERNET,
                context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }
}
