package egame.terminal.usersdk.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;

/**
 * Where the image disk cache keeps its files. None of these returns null.
 */
final class CacheDirs {

	/**
	 * The external cache dir when it is preferred, mounted and writable by this app, else the internal one.
	 */
	static File getCacheDir(Context context, boolean preferExternal) {
		File dir = null;
		if (preferExternal && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE")
						== PackageManager.PERMISSION_GRANTED) {
			dir = context.getExternalCacheDir();
		}
		if (dir == null) {
			dir = context.getCacheDir();
		}
		if (dir == null) {
			dir = new File("/data/data/" + context.getPackageName() + "/cache/");
		}
		return dir;
	}

	static File getDefaultDir(Context context) {
		return getCacheDir(context, true);
	}

	/**
	 * The "uil-images" folder of the default dir, or the default dir itself when it cannot be made.
	 */
	static File getIndividualDir(Context context) {
		File dir = new File(getDefaultDir(context), "uil-images");
		return dir.exists() || dir.mkdir() ? dir : getDefaultDir(context);
	}
}
