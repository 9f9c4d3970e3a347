/*
 * Click handler for a row's get button. It asks the adapter to request that gift and passes the
 * row's holder, so the reply updates the same views.
 */
package egame.terminal.usersdk.ui;

import android.view.View;

class GiftGetClickListener implements View.OnClickListener {

	final GiftListAdapter adapter;
	final GiftInfo gift;
	final GiftItemHolder holder;

	GiftGetClickListener(GiftListAdapter adapter, GiftInfo gift, GiftItemHolder holder) {
		this.adapter = adapter;
		this.gift = gift;
		this.holder = holder;
	}

	public void onClick(View v) {
		adapter.requestGift(gift,holder);
	}

}
