package egame.terminal.usersdk.ui;

/**
 * CustomListView's listener: a pull past the header height refreshes, reaching the end loads more.
 */
public interface ListViewRefreshListener {

	void onRefresh();

	void onLoadMore();

}
