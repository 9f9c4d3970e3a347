package egame.terminal.usersdk.ui;

import android.view.View;

class RetryClickListener2 implements View.OnClickListener {
	final GiftListFragment owner;

	RetryClickListener2(GiftListFragment giftlistfragment) {
		owner = giftlistfragment;
	}

	public void onClick(View view) {
		owner.retryLoad();
	}
}
