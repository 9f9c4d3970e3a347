/*
 * Click listener that forwards every click on its view to startLoadMore on the CustomListView it
 * was built with.
 */
package egame.terminal.usersdk.ui;

import android.view.View;

import egame.terminal.usersdk.customview.listview.CustomListView;

public class CustomListLoadMoreListener implements View.OnClickListener {

	final CustomListView listView;

	public CustomListLoadMoreListener(CustomListView listView) {
		this.listView = listView;
	}

	public void onClick(View v) {
		listView.startLoadMore();
	}

}
