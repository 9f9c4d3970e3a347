/*
 * Field bag for one gift row's views plus the owning GiftListAdapter; it has no behaviour of its
 * own.
 */
package egame.terminal.usersdk.ui;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Views of one claimable-gift row, kept in the row's tag.
 */
class GiftItemHolder {

	final GiftListAdapter adapter;
	ImageView icon;
	TextView title;
	ProgressBar progress;
	TextView remainText;
	TextView content;
	TextView getButton;
	TextView getTimes;
	LinearLayout remainLayout;
	LinearLayout getNumLayout;
	TextView detail;

	GiftItemHolder(GiftListAdapter adapter) {
		this.adapter = adapter;
	}

}
