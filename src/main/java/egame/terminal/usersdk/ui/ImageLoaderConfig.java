package egame.terminal.usersdk.ui;

import android.content.Context;

import java.util.concurrent.Executor;

/**
 * Settings of the ImageLoader, made by ImageLoaderConfigBuilder.
 */
public class ImageLoaderConfig {
	final Context context;
	final SizedCache memoryCache;
	final ImageDiskCache diskCache;
	final Executor taskExecutor;
	/** Runs the tasks whose image is already on disk. */
	final Executor cachedTaskExecutor;
	final int maxWidth;
	final int maxHeight;
	final Downloader downloader;
	final Decoder decoder;
	final Displayer displayer;
	/** Options of displayImage calls that pass none. */
	final DisplayOptions defaultOptions;

	ImageLoaderConfig(ImageLoaderConfigBuilder builder) {
		context = builder.context;
		memoryCache = builder.memoryCache;
		diskCache = builder.diskCache;
		taskExecutor = builder.taskExecutor;
		cachedTaskExecutor = builder.cachedTaskExecutor;
		maxWidth = builder.maxWidth;
		maxHeight = builder.maxHeight;
		downloader = builder.downloader;
		decoder = builder.decoder;
		displayer = builder.displayer;
		defaultOptions = new DisplayOptionsBuilder().setCacheInMemory(builder.cacheByDefault)
				.setCacheOnDisk(builder.cacheByDefault).build();
	}
}
