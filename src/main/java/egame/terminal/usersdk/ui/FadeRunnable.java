/*
 * Fades the UnderlinePageIndicator's paint in steps. Each run lowers the alpha by mFadeBy, clamped
 * at 0, and redraws. It reposts itself every 30 ms until the alpha reaches 0 or mFades is off.
 */
package egame.terminal.usersdk.ui;

import egame.terminal.usersdk.customview.tabpage.UnderlinePageIndicator;

public class FadeRunnable implements Runnable {

	final UnderlinePageIndicator indicator;

	public FadeRunnable(UnderlinePageIndicator indicator) {
		this.indicator = indicator;
	}

	public void run() {
		if (!indicator.mFades) return;

		// With alpha 255 and mFadeBy 40, runs give 215, 175, … 15, then the next run clamps to 0
		// and stops reposting.
		final int alpha = Math.max(indicator.mPaint.getAlpha() - indicator.mFadeBy, 0);
		indicator.mPaint.setAlpha(alpha);
		indicator.invalidate();
		if (alpha > 0) {
			indicator.postDelayed(this, 30);
		}
	}

}
