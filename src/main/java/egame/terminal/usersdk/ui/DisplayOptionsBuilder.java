/*
 * Mutable builder for DisplayOptions. Each setter stores one value and returns the builder. build
 * copies the current fields into a new DisplayOptions, so one builder can produce several option
 * sets.
 */
package egame.terminal.usersdk.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class DisplayOptionsBuilder {
	/**
	 * Bitmaps default to ARGB_8888. Both caching flags default to false, the drawables to null and
	 * the resource ids to 0, so with no setter called the view is left as it is in every state.
	 */
	Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
	boolean cacheInMemory;
	boolean cacheOnDisk;
	Drawable loadingDrawable;
	Drawable emptyDrawable;
	Drawable failDrawable;
	int loadingResId;
	int emptyResId;
	int failResId;
	int maskResId;

	public DisplayOptionsBuilder setBitmapConfig(Bitmap.Config bitmapConfig) {
		this.bitmapConfig = bitmapConfig;
		return this;
	}

	public DisplayOptionsBuilder setCacheInMemory(boolean cacheInMemory) {
		this.cacheInMemory = cacheInMemory;
		return this;
	}

	public DisplayOptionsBuilder setCacheOnDisk(boolean cacheOnDisk) {
		this.cacheOnDisk = cacheOnDisk;
		return this;
	}

	public DisplayOptionsBuilder setLoadingDrawable(Drawable drawable) {
		this.loadingDrawable = drawable;
		return this;
	}

	public DisplayOptionsBuilder setEmptyDrawable(Drawable drawable) {
		this.emptyDrawable = drawable;
		return this;
	}

	public DisplayOptionsBuilder setFailDrawable(Drawable drawable) {
		this.failDrawable = drawable;
		return this;
	}

	/**
	 * A drawable set for the same state through setLoadingDrawable is used ahead of this id; the
	 * same holds for the empty and fail setters.
	 */
	public DisplayOptionsBuilder setLoadingResource(int resId) {
		this.loadingResId = resId;
		return this;
	}

	public DisplayOptionsBuilder setEmptyResource(int resId) {
		this.emptyResId = resId;
		return this;
	}

	public DisplayOptionsBuilder setFailResource(int resId) {
		this.failResId = resId;
		return this;
	}

	public DisplayOptionsBuilder setMaskResource(int drawableResId) {
		this.maskResId = drawableResId;
		return this;
	}

	public DisplayOptions build() {
		return new DisplayOptions(this);
	}
}
