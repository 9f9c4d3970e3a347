package egame.terminal.usersdk.ui;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes image data into a bitmap of about the target size. Returns null when the data is no image.
 */
public interface Decoder {
	public Bitmap decode(InputStream in, int width, int height, Bitmap.Config config) throws IOException;
}
