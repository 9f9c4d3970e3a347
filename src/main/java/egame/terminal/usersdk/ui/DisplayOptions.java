package egame.terminal.usersdk.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * How one displayImage call loads and shows its image. The loading image shows while it loads, the
 * empty image when the uri is empty, the fail image when the download or decoding fails; each is a
 * drawable or, when no drawable is set, a resource id (0 = leave the view as it is).
 */
public class DisplayOptions {
	final Bitmap.Config bitmapConfig;
	final boolean cacheInMemory;
	final boolean cacheOnDisk;
	final Drawable loadingDrawable;
	final Drawable emptyDrawable;
	final Drawable failDrawable;
	final int loadingResId;
	final int emptyResId;
	final int failResId;
	/** Drawable whose opaque part shapes the image, or 0. */
	final int maskResId;

	DisplayOptions(DisplayOptionsBuilder builder) {
		bitmapConfig = builder.bitmapConfig;
		cacheInMemory = builder.cacheInMemory;
		cacheOnDisk = builder.cacheOnDisk;
		loadingDrawable = builder.loadingDrawable;
		emptyDrawable = builder.emptyDrawable;
		failDrawable = builder.failDrawable;
		loadingResId = builder.loadingResId;
		emptyResId = builder.emptyResId;
		failResId = builder.failResId;
		maskResId = builder.maskResId;
	}
}
