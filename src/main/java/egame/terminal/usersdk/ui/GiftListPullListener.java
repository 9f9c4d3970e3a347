/*
 * Pull listener for the claim list: a pull-down restarts from page 0 through refresh, and
 * load-more starts an ActionDispatcher with GiftLoadMoreCallback, which decides whether to fetch
 * the next page.
 */
package egame.terminal.usersdk.ui;

class GiftListPullListener
	implements ListViewRefreshListener {
	final GiftListFragment owner;
	GiftListPullListener(GiftListFragment giftlistfragment) {
		owner = giftlistfragment;
	}
	/**
	 * The page decision is left to GiftLoadMoreCallback.onFinish.
	 */
	@Override
	public void onLoadMore() {
		(new ActionDispatcher()).start(new GiftLoadMoreCallback(this), 2);
	}
	@Override
	public void onRefresh() {
		owner.refresh();
	}
}
