/*
 * Handles the reply to a retry request. On success it raises the gift's searchCount by one and
 * increments the number shown in the row's counter; errors are ignored.
 */
package egame.terminal.usersdk.ui;

class GiftRetryCallback implements GiftRequestCallback {

	final GiftListAdapter adapter;
	final GiftInfo gift;
	final GiftItemHolder holder;

	GiftRetryCallback(GiftListAdapter adapter, GiftInfo gift, GiftItemHolder holder) {
		this.adapter = adapter;
		this.gift = gift;
		this.holder = holder;
	}

	@Override
	public void onSuccess(GiftResponse response) {
		gift.searchCount += 1;
		// The shown number is parsed back from the text and incremented, not taken from
		// searchCount, so the text must hold a plain integer or parseInt throws.
		holder.getTimes.setText(String.valueOf(Integer.parseInt(String.valueOf(holder.getTimes.getText())) + 1));
	}

	@Override
	public void onError(int code) {
		
	}

}
