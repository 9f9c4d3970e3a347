package egame.terminal.usersdk.ui;

import egame.terminal.usersdk.customview.tabpage.UnderlinePageIndicator;

/**
 * Posted when a pager is bound: starts the underline's fade if fading is on.
 */
public class PageIndicatorRunnable implements Runnable {

	final UnderlinePageIndicator indicator;

	public PageIndicatorRunnable(UnderlinePageIndicator indicator) {
		this.indicator = indicator;
	}

	public void run() {
		if (indicator.mFades) {
			indicator.post(indicator.mFadeRunnable);
		}
	}

}
