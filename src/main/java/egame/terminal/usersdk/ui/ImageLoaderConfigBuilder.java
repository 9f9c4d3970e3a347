/*
 * Collects image loader settings and, in build, fills the unset ones before creating an
 * ImageLoaderConfig. downloader, decoder and displayer are filled only by setDefaults.
 * cacheByDefault stays false unless enableCache is called, which makes the default options skip
 * both caches.
 */
package egame.terminal.usersdk.ui;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.concurrent.Executor;

public class ImageLoaderConfigBuilder {
	final Context context;
	SizedCache memoryCache;
	ImageDiskCache diskCache;
	Executor taskExecutor;
	Executor cachedTaskExecutor;
	int maxWidth;
	int maxHeight;
	Downloader downloader;
	Decoder decoder;
	Displayer displayer;
	boolean cacheByDefault;

	public ImageLoaderConfigBuilder(Context context) {
		// The application context is kept rather than the passed one, so the config does not hold
		// an activity.
		this.context = context.getApplicationContext();
	}

	public ImageLoaderConfigBuilder memoryCache(SizedCache cache) {
		this.memoryCache = cache;
		return this;
	}

	/** Largest decoded size, used when the view has no size yet. */
	public ImageLoaderConfigBuilder maxImageSize(int maxWidth, int maxHeight) {
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
		return this;
	}

	public ImageLoaderConfigBuilder taskExecutor(Executor executor) {
		this.taskExecutor = executor;
		return this;
	}

	public ImageLoaderConfigBuilder taskExecutorForCachedImages(Executor executor) {
		this.cachedTaskExecutor = executor;
		return this;
	}

	public ImageLoaderConfigBuilder diskCache(ImageDiskCache cache) {
		this.diskCache = cache;
		return this;
	}

	/** Makes displayImage calls without options cache in memory and on disk. */
	public ImageLoaderConfigBuilder enableCache() {
		this.cacheByDefault = true;
		return this;
	}

	/**
	 * Fills every setting that is still unset; later setters override what it filled.
	 */
	public ImageLoaderConfigBuilder setDefaults() {
		if (taskExecutor == null) {
			// The default executor runs tasks at two below normal thread priority, in FIFO order.
			taskExecutor = ImageLoaderFactory.createExecutor(3, Thread.NORM_PRIORITY - 2, QueueOrder.FIFO);
		}
		if (cachedTaskExecutor == null) {
			// Without a separate executor, disk-cached and network loads share one queue.
			cachedTaskExecutor = taskExecutor;
		}
		if (memoryCache == null) {
			memoryCache = ImageLoaderFactory.createMemoryCache(0);
		}
		if (diskCache == null) {
			diskCache = ImageLoaderFactory.createDiskCache(context, ImageLoaderFactory.createNameGenerator(), 0, 0);
		}
		// If either dimension is not positive, both are replaced by the screen's pixel size, even
		// when the other one was set.
		if (maxWidth <= 0 || maxHeight <= 0) {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			maxWidth = metrics.widthPixels;
			maxHeight = metrics.heightPixels;
		}
		if (downloader == null) {
			downloader = ImageLoaderFactory.createDownloader(context);
		}
		if (decoder == null) {
			decoder = ImageLoaderFactory.createDecoder();
		}
		if (displayer == null) {
			displayer = ImageLoaderFactory.createDisplayer(false);
		}
		return this;
	}

	public ImageLoaderConfig build() {
		// setDefaults runs on every build, so a builder can be built without calling it first.
		setDefaults();
		return new ImageLoaderConfig(this);
	}
}
