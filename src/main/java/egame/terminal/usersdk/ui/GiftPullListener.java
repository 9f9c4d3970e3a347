/*
 * Pull listener for the own-gift list: load-more starts an ActionDispatcher with
 * GiftPullLoadCallback, and a pull-down does nothing because pull-to-refresh is disabled for this
 * list.
 */
package egame.terminal.usersdk.ui;

class GiftPullListener
	implements ListViewRefreshListener {
	final GiftListFragment owner;
	GiftPullListener(GiftListFragment giftlistfragment) {
		owner = giftlistfragment;
	}
	/**
	 * The page decision is left to GiftPullLoadCallback.onFinish.
	 */
	@Override
	public void onLoadMore() {
		(new ActionDispatcher()).start(new GiftPullLoadCallback(this), 2);
	}
	@Override
	public void onRefresh() {
	}
}
