package egame.terminal.usersdk.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class SimpleDisplayer implements Displayer {
	/** Clears the view's previous image before the bitmap is set. */
	private final boolean isClean;

	public SimpleDisplayer(boolean isClean) {
		this.isClean = isClean;
	}

	@Override
	public void display(Bitmap bitmap, ImageView view) {
		if (isClean) {
			view.setImageDrawable(null);
		}
		view.setImageBitmap(bitmap);
	}
}
