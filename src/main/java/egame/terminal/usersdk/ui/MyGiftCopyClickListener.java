/*
 * Copies the gift's active code to the clipboard through the adapter, then shows a copy-success
 * toast.
 */
package egame.terminal.usersdk.ui;

import android.view.View;

class MyGiftCopyClickListener implements View.OnClickListener {
	
	final MyGiftListAdapter adapter;
	final GiftInfo gift;

	MyGiftCopyClickListener(MyGiftListAdapter adapter, GiftInfo gift) {
		this.adapter = adapter;
		this.gift = gift;
	}

	public void onClick(View v) {
		adapter.copyToClipboard(gift.activeCode,adapter.activity);
		ToastUtil.show(ResourceUtil.getStringId("egame_copy_success",adapter.activity));
	}

}
