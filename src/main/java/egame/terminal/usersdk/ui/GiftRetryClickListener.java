/*
 * Click handler for a retry row's button. It asks the adapter to send the retry request for that
 * gift and row holder.
 */
package egame.terminal.usersdk.ui;

import android.view.View;

class GiftRetryClickListener implements View.OnClickListener {

	final GiftListAdapter adapter;
	final GiftInfo gift;
	final GiftItemHolder holder;

	GiftRetryClickListener(GiftListAdapter adapter, GiftInfo gift, GiftItemHolder holder) {
		this.adapter = adapter;
		this.gift = gift;
		this.holder = holder;
	}

	public void onClick(View v) {
		adapter.requestRetry(gift,holder);
	}

}
