/*
 * Opens the detail page of an owned gift. It sets currentPage, hides the gift page and the bottom
 * bar, and shows the loading view. It then launches the URL that MyGiftListAdapter builds from the
 * gift id.
 */
package egame.terminal.usersdk.ui;

import android.view.View;

class MyGiftDetailClickListener implements View.OnClickListener {
	
	final MyGiftListAdapter adapter;
	final GiftInfo gift;

	MyGiftDetailClickListener(MyGiftListAdapter adapter, GiftInfo gift) {
		this.adapter = adapter;
		this.gift = gift;
	}

	public void onClick(View v) {
        SdkConfig.currentPage = "GameGiftDetails";
        // hide urlbar
        GiftPage.getInstance(adapter.activity).hide();
        // show webview and loading
        LoadingView.getInstance(adapter.activity).show();
        LoadingView.getInstance(adapter.activity).showLoading();
        BottomBarView.getInstance(adapter.activity).hide();
        GiftDetailLauncher.getInstance(adapter.activity).launch(adapter.buildDetailUrl(gift.id));
	}

}
