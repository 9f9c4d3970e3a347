/*
 * Static factories for the image loader's parts: worker and disk executors, the file-name
 * generator, disk and memory caches, downloader, displayer and decoder. Each call returns a new
 * instance, and both executors take their threads from a PriorityThreadFactory with a name prefix.
 */
package egame.terminal.usersdk.ui;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageLoaderFactory {

	/**
	 * Fixed pool with core and max both at threadPoolSize. LifoBlockingQueue is used only when
	 * LIFO is requested; otherwise an unbounded LinkedBlockingQueue holds the waiting tasks.
	 */
	public static Executor createExecutor(int threadPoolSize, int threadPriority,
			QueueOrder tasksProcessingType) {
		boolean lifo = tasksProcessingType == QueueOrder.LIFO;
		BlockingQueue taskQueue = lifo ? new LifoBlockingQueue() : new LinkedBlockingQueue();
		return new ThreadPoolExecutor(threadPoolSize, threadPoolSize, 0L, TimeUnit.MILLISECONDS,
				taskQueue, createThreadFactory(threadPriority, "uil-pool-"));
	}

	/**
	 * A cached pool that grows on demand, running at normal priority.
	 */
	public static Executor createDiskExecutor() {
		return Executors.newCachedThreadPool(createThreadFactory(Thread.NORM_PRIORITY, "uil-pool-d-"));
	}

	public static FileNameGenerator createNameGenerator() {
		return new DefaultFileNameGenerator();
	}

	/**
	 * A size or count limit above zero selects LimitedDiskCache in the individual directory. If
	 * that constructor throws IOException, or both limits are zero or less, an UnlimitedDiskCache
	 * in the default directory is built instead.
	 */
	public static ImageDiskCache createDiskCache(Context context,FileNameGenerator diskCacheNameGenerator,
			long diskCacheMaxSize, int diskCacheMaxFileCount){

		File reserveCacheDir = getImageDir(context);
		if (diskCacheMaxSize > 0 || diskCacheMaxFileCount > 0) {
			File individualCacheDir = CacheDirs.getIndividualDir(context);
			try {
				return new LimitedDiskCache(individualCacheDir, reserveCacheDir,
						diskCacheNameGenerator, diskCacheMaxSize, diskCacheMaxFileCount);
			} catch (IOException e) {
				// falls back to the unlimited cache below
			}
		}
		File defaultCacheDir = CacheDirs.getDefaultDir(context);
		return new UnlimitedDiskCache(defaultCacheDir,reserveCacheDir,
				diskCacheNameGenerator);
	}

	/**
	 * Returns the "uil-images" subfolder of the cache directory, or the cache directory itself
	 * when that folder can neither be found nor created.
	 */
	private static File getImageDir(Context context){
		File reserveCacheDir = CacheDirs.getCacheDir(context, false);
		File imageDir =  new File(reserveCacheDir, "uil-images");
		if (imageDir.exists() || imageDir.mkdir()) {
			reserveCacheDir = imageDir;
		}
		return reserveCacheDir;
	}

	public static SizedCache createMemoryCache(int memoryCacheSize) {
		// Zero selects one eighth of the heap limit, e.g. 64 MB gives 8 MB; LruBitmapCache rejects
		// any value that is zero or below.
		if (memoryCacheSize == 0) {
			memoryCacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		}
		return new LruBitmapCache(memoryCacheSize);
	}

	public static Downloader createDownloader(Context context) {
		return new DefaultDownloader(context);
	}
	
	public static Displayer createDisplayer(boolean isClean){
		return new SimpleDisplayer(isClean);
	}
	
	public static Decoder createDecoder(){
		return new DefaultDecoder();
	}

	private static ThreadFactory createThreadFactory(int threadPriority, String threadNamePrefix) {
		return new PriorityThreadFactory(threadPriority, threadNamePrefix);
	}

}
