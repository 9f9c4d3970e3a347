package egame.terminal.usersdk.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Shows a loaded bitmap in its view. Called on the main thread.
 */
public interface Displayer {
	public void display(Bitmap bitmap, ImageView view);
}
