/*
 * Receives the reply to a gift-claim request and hands it back to the GiftListAdapter for the row
 * it was made for. On success the result code goes to handleResult. Of the error codes, only -14
 * switches the row to retry; all others are ignored.
 */
package egame.terminal.usersdk.ui;

class GiftGetCallback implements GiftRequestCallback {

	final GiftListAdapter adapter;
	final GiftInfo gift;
	final GiftItemHolder holder;

	GiftGetCallback(GiftListAdapter adapter, GiftInfo gift, GiftItemHolder holder) {
		this.adapter = adapter;
		this.gift = gift;
		this.holder = holder;
	}

	@Override
	public void onSuccess(GiftResponse response) {
		adapter.handleResult(gift,holder,response.result);
	}

	@Override
	public void onError(int code) {
		if (code == -14) {
			adapter.showRetry(gift,holder);
		}
	}

}
