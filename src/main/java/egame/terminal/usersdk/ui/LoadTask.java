package egame.terminal.usersdk.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * One displayImage request: loaded on a task thread, then handed to the loader on the main thread.
 */
class LoadTask implements Runnable {
	final ImageLoader loader;
	final String uri;
	final String key;
	final WeakReference view;
	final DisplayOptions options;
	final int width;
	final int height;
	/** The loaded image, or null when loading failed. */
	Bitmap bitmap;

	LoadTask(ImageLoader loader, String uri, String key, ImageView view, DisplayOptions options, int width,
			int height) {
		this.loader = loader;
		this.uri = uri;
		this.key = key;
		this.view = new WeakReference(view);
		this.options = options;
		this.width = width;
		this.height = height;
	}

	@Override
	public void run() {
		try {
			bitmap = loader.load(this);
		} catch (IOException e) {
			bitmap = null; // shown as the fail image
		}
		loader.handler.obtainMessage(0, this).sendToTarget();
	}
}
