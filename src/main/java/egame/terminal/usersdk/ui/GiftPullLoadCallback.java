/*
 * Runs when the own-gift list's load-more dispatcher calls back, and either requests the next page
 * or closes the footer.
 */
package egame.terminal.usersdk.ui;

class GiftPullLoadCallback
	implements CountdownCallback {
	final  GiftPullListener owner;
	GiftPullLoadCallback(GiftPullListener giftpulllistener) {
		owner = giftpulllistener;
	}
	@Override
	public void onFinish() {
		// Requests the next page only when not all gifts are loaded and the previous page was
		// full, e.g. 36 rows at pageIndex 1 move on to page 2.
		if(!owner.owner.allLoaded && owner.owner.listView.getCount() >= (owner.owner.pageIndex+1)* GiftListFragment.PAGE_SIZE) {
			owner.owner.pageIndex = owner.owner.pageIndex+1;
			owner.owner.replacePageParam();
			// requestGiftPage rebuilds the URL from the new pageIndex through buildUrl.
			owner.owner.requestGiftPage();
		}else{
			owner.owner.listView.stopLoadMore();
		}
	}
	@Override
	public void onTick(int i) {
	}
}
