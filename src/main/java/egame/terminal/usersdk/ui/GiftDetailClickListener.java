package egame.terminal.usersdk.ui;

import android.view.View;

/**
 * Opens a gift's detail page. It hides the URL bar and bottom bar, shows loading, then launches
 * detailUrl.
 */
class GiftDetailClickListener implements View.OnClickListener {
	
	final GiftListAdapter adapter;
	final GiftInfo gift;

	GiftDetailClickListener(GiftListAdapter adapter, GiftInfo gift) {
		this.adapter = adapter;
		this.gift = gift;
	}

	public void onClick(View v) {
        // currentPage is global static state, set before any view changes.
        SdkConfig.currentPage = "GameGiftDetails";
        // hide urlbar
        GiftPage.getInstance(adapter.activity).hide();
        // show webview and loading
        LoadingView.getInstance(adapter.activity).show();
        LoadingView.getInstance(adapter.activity).showLoading();
        BottomBarView.getInstance(adapter.activity).hide();
        GiftDetailLauncher.getInstance(adapter.activity).launch(gift.detailUrl);
	}

}
