package egame.terminal.usersdk.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DefaultDecoder implements Decoder {

	/**
	 * Reads the bounds first, then decodes with the largest power-of-two sample size that keeps both
	 * sides at least at the target size.
	 */
	@Override
	public Bitmap decode(InputStream in, int width, int height, Bitmap.Config config) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		UnlimitedDiskCache.copy(in, out);
		byte[] data = out.toByteArray();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int sampleSize = 1;
		while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		options.inPreferredConfig = config;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
}
