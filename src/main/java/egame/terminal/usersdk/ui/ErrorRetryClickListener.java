/*
 * Click listener for the error view that asks its GiftListFragment to load again through
 * retryLoad.
 */
package egame.terminal.usersdk.ui;

import android.view.View;

class ErrorRetryClickListener implements View.OnClickListener {
	final GiftListFragment owner;

	ErrorRetryClickListener(GiftListFragment giftlistfragment) {
		owner = giftlistfragment;
	}

	public void onClick(View view) {
		owner.retryLoad();
	}
}
