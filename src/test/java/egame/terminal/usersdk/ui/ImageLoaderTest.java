/*
 * Checks the image loader as SdkHelper.initImageLoader configures it, loading avatars from a
 * StubServer over https. setUp must initialise the loader before ImageLoader.getInstance is
 * called. Loads run on the loader's task executor; finishLoads waits for that pool and then idles
 * the main looper so the results reach the views. Tests compare drawables by identity with the
 * avatarOptions loading, empty and fail drawables. They count stub requests to tell network loads
 * from cache hits.
 */
package egame.terminal.usersdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import egame.terminal.usersdk.TestSupport;
import stubs.StubServer;

/** ImageLoader as SdkHelper.initImageLoader sets it up, loading from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {
	private static final String AVATAR = "/img/avatar.png";
	private StubServer stub;
	private Activity activity;
	private ImageLoader loader;

	@Before
	public void setUp() throws Exception {
		stub = TestSupport.startStub();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		SdkHelper.initImageLoader(activity);
		loader = ImageLoader.getInstance();
	}

	private static String url(String path) {
		// Every image URL goes to SdkConfig.host as set by startStub.
		return "https://" + SdkConfig.host + path;
	}

	/** Waits until every started load has run, then lets the main thread show the results. */
	private void finishLoads() throws Exception {
		// Assumes the configured executor is a ThreadPoolExecutor. The loop polls completed
		// against submitted task counts for up to 200 × 25 ms = 5 s.
		ThreadPoolExecutor executor = (ThreadPoolExecutor) loader.config.taskExecutor;
		for (int i = 0; i < 200 && executor.getCompletedTaskCount() < executor.getTaskCount(); i++) {
			Thread.sleep(25);
		}
		// Display happens on the main thread, so the looper must be idled after the background
		// work ends.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Bitmap shown(ImageView view) {
		// Throws ClassCastException if the view is still showing a drawable that is not a
		// BitmapDrawable.
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	@Test
	public void accountAvatarIsMaskedAndThenServedFromCache() throws Exception {
		int requests = stub.requestCount(AVATAR);
		View content = LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId("egame_page_account", activity), null);
		AccountView page = AccountView.getInstance(activity);
		page.initViews(content);
		ImageView avatar = (ImageView) content.findViewById(ResourceUtil.getViewId("egame_account_titltpc", activity));
		UserInfo user = new UserInfo();
		user.headUrl = url(AVATAR);
		page.onItemLoaded(user);
		// Before any load finishes, the view already shows the loading drawable.
		assertSame(SdkHelper.avatarOptions.loadingDrawable, avatar.getDrawable());
		finishLoads();
		Bitmap bitmap = shown(avatar);
		// the round mask leaves the corners transparent and the middle opaque
		assertEquals(0, Color.alpha(bitmap.getPixel(0, 0)));
		assertEquals(255, Color.alpha(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2)));
		// A single network request for the first display.
		assertEquals(requests + 1, stub.requestCount(AVATAR));

		page.onItemLoaded(user);
		// Binding the same user again must return the very same Bitmap object, with no wait and no
		// request.
		assertSame(bitmap, shown(avatar)); // from the memory cache, at once
		ImageView small = new ImageView(activity);
		// A 16 × 16 target asks for a different size than the cached bitmap. The unchanged request
		// count below shows that this decode read the disk cache, not the network.
		small.setLayoutParams(new ViewGroup.LayoutParams(16, 16));
		loader.displayImage(user.headUrl, small, SdkHelper.avatarOptions);
		finishLoads();
		assertEquals(24, shown(small).getWidth()); // sampled for 16 px, decoded again from the disk cache
		assertEquals(requests + 1, stub.requestCount(AVATAR));
	}

	@Test
	public void emptyUrlShowsDefaultAvatarAndDropsTheViewsEarlierLoad() throws Exception {
		ImageView view = new ImageView(activity);
		loader.displayImage(url(AVATAR), view, SdkHelper.avatarOptions);
		// the row is bound again, to a user without avatar, before the first load is shown
		loader.displayImage("", view, SdkHelper.avatarOptions);
		assertSame(SdkHelper.avatarOptions.emptyDrawable, view.getDrawable());
		// After the first load finishes, the view still shows emptyDrawable. A load started for an
		// earlier binding must not overwrite the view once it has been bound again.
		finishLoads();
		assertSame(SdkHelper.avatarOptions.emptyDrawable, view.getDrawable());
	}

	@Test
	public void failedDownloadOrDecodeShowsFailImage() throws Exception {
		ImageView missing = new ImageView(activity);
		ImageView notImage = new ImageView(activity);
		// Two kinds of failure: a path the stub does not serve, where the download fails, and
		// REPORT_PATH, whose content is not an image, so decoding fails. Both must end with
		// failDrawable.
		loader.displayImage(url("/img/none.gif"), missing, SdkHelper.avatarOptions);
		loader.displayImage(url(StubServer.REPORT_PATH), notImage, SdkHelper.avatarOptions);
		finishLoads();
		assertSame(SdkHelper.avatarOptions.failDrawable, missing.getDrawable());
		assertSame(SdkHelper.avatarOptions.failDrawable, notImage.getDrawable());
	}
}
