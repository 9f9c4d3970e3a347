/*
 * Set on the no-data image by GiftListFragment.bindViews; a tap reruns the fragment's request
 * through retryLoad.
 */
package egame.terminal.usersdk.ui;

import android.view.View;

class EmptyRetryClickListener implements View.OnClickListener {
	final GiftListFragment owner;

	EmptyRetryClickListener(GiftListFragment giftlistfragment) {
		owner = giftlistfragment;
	}

	public void onClick(View view) {
		owner.retryLoad();
	}
}
