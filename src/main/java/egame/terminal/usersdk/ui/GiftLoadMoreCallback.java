/*
 * Runs when the claim list's load-more dispatcher calls back, and either requests the next page or
 * closes the footer.
 */
package egame.terminal.usersdk.ui;

class GiftLoadMoreCallback
	implements CountdownCallback {
	final  GiftListPullListener owner;
	GiftLoadMoreCallback(GiftListPullListener giftlistpulllistener) {
		owner = giftlistpulllistener;
	}
	@Override
	public void onFinish() {
		// The next page is fetched only if the previous one was full. Example: pageIndex 0 with 18
		// rows requests page 1, but 12 rows stops.
		if(!owner.owner.allLoaded && owner.owner.listView.getCount() >= (owner.owner.pageIndex+1)* GiftListFragment.PAGE_SIZE) {
			owner.owner.pageIndex = owner.owner.pageIndex+1;
			owner.owner.replacePageParam();
			owner.owner.requestGifts();
		}else{
			owner.owner.listView.stopLoadMore();
		}
	}
	@Override
	public void onTick(int i) {
	}
}
