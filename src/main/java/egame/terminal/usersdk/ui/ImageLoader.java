package egame.terminal.usersdk.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads images by uri into ImageViews: from the memory cache at once, else from the disk cache or the
 * network on a task thread; the result is shown on the main thread. Called on the main thread.
 */
public class ImageLoader implements Handler.Callback {
	private static ImageLoader instance;
	ImageLoaderConfig config;
	final Handler handler = new Handler(Looper.getMainLooper(), this);
	/** The image (memory-cache key) each view waits for; a recycled row drops results for its old one. */
	private final Map pending = new WeakHashMap();

	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	public void init(ImageLoaderConfig config) {
		this.config = config;
	}

	public void displayImage(String uri, ImageView view) {
		displayImage(uri, view, null);
	}

	public void displayImage(String uri, ImageView view, DisplayOptions options) {
		if (config == null) {
			return; // SdkHelper.initImageLoader has not run
		}
		if (options == null) {
			options = config.defaultOptions;
		}
		if (TextUtils.isEmpty(uri)) {
			pending.remove(view);
			showStub(view, options.emptyDrawable, options.emptyResId);
			return;
		}
		ViewGroup.LayoutParams params = view.getLayoutParams();
		int width = targetSize(view.getWidth(), params == null ? 0 : params.width, config.maxWidth);
		int height = targetSize(view.getHeight(), params == null ? 0 : params.height, config.maxHeight);
		String key = uri + "_" + width + "x" + height + "_" + options.maskResId;
		Bitmap bitmap = options.cacheInMemory ? (Bitmap) config.memoryCache.get(key) : null;
		if (bitmap != null) {
			pending.remove(view);
			config.displayer.display(bitmap, view);
			return;
		}
		pending.put(view, key);
		showStub(view, options.loadingDrawable, options.loadingResId);
		LoadTask task = new LoadTask(this, uri, key, view, options, width, height);
		boolean onDisk = options.cacheOnDisk && config.diskCache.get(uri) != null;
		(onDisk ? config.cachedTaskExecutor : config.taskExecutor).execute(task);
	}

	/** The view's size, else its layout size, else the max size; never above the max size. */
	private static int targetSize(int measured, int param, int max) {
		int size = measured > 0 ? measured : param;
		return size > 0 && size < max ? size : max;
	}

	private static void showStub(ImageView view, Drawable drawable, int resId) {
		if (drawable != null) {
			view.setImageDrawable(drawable);
		} else if (resId != 0) {
			view.setImageResource(resId);
		}
	}

	/**
	 * Runs on a task thread: takes the data from the disk cache (downloading it there first) or from the
	 * network, decodes it, applies the mask and fills the memory cache. Returns null when it is no image.
	 */
	Bitmap load(LoadTask task) throws IOException {
		DisplayOptions options = task.options;
		File file = options.cacheOnDisk ? config.diskCache.get(task.uri) : null;
		if (file == null && options.cacheOnDisk) {
			InputStream in = config.downloader.getStream(task.uri);
			try {
				config.diskCache.save(task.uri, in);
			} finally {
				in.close();
			}
			file = config.diskCache.get(task.uri);
		}
		InputStream in = file != null ? new FileInputStream(file) : config.downloader.getStream(task.uri);
		Bitmap bitmap;
		try {
			bitmap = config.decoder.decode(in, task.width, task.height, options.bitmapConfig);
		} finally {
			in.close();
		}
		if (bitmap != null && options.maskResId != 0) {
			bitmap = mask(bitmap, options.maskResId);
		}
		if (bitmap != null && options.cacheInMemory) {
			config.memoryCache.put(task.key, bitmap);
		}
		return bitmap;
	}

	/** Keeps the part of the photo under the mask's opaque pixels, in a bitmap with alpha. */
	private Bitmap mask(Bitmap photo, int maskResId) {
		Bitmap shaped = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(shaped);
		Drawable mask = config.context.getResources().getDrawable(maskResId);
		mask.setBounds(0, 0, photo.getWidth(), photo.getHeight());
		mask.draw(canvas);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(photo, 0, 0, paint);
		return shaped;
	}

	/** Shows a finished task's result, unless its view is gone or now waits for another image. */
	@Override
	public boolean handleMessage(Message msg) {
		LoadTask task = (LoadTask) msg.obj;
		ImageView view = (ImageView) task.view.get();
		if (view == null || !task.key.equals(pending.get(view))) {
			return true;
		}
		pending.remove(view);
		if (task.bitmap != null) {
			config.displayer.display(task.bitmap, view);
		} else {
			showStub(view, task.options.failDrawable, task.options.failResId);
		}
		return true;
	}
}
