/*
 * Handles a tap on a TabView. It moves the indicator's ViewPager to that tab's index and, when the
 * tab was already current, tells the reselect listener if one is set.
 */
package egame.terminal.usersdk.ui;

import android.view.View;

import egame.terminal.usersdk.customview.tabpage.TabPageIndicator;

public class TabClickListener implements View.OnClickListener {

	final TabPageIndicator indicator;
	
	public TabClickListener(TabPageIndicator indicator) {
		this.indicator = indicator;
	}

	public void onClick(View v) {
		TabView tabView = (TabView) v;
		// The old index is read before setCurrentItem, since afterwards it would always equal the
		// new one.
		final int oldSelected = indicator.mViewPager.getCurrentItem();
		final int newSelected = tabView.getIndex();
		indicator.mViewPager.setCurrentItem(newSelected);
		// onTabReselected fires only when the current tab is tapped again.
		if (oldSelected == newSelected && indicator.mTabReselectedListener != null) {
			indicator.mTabReselectedListener.onTabReselected(newSelected);
		}
	}

}
