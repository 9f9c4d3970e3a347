package egame.terminal.usersdk.ui;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of one my-gift row, kept in the row's tag.
 */
class MyGiftItemHolder {

	final MyGiftListAdapter adapter;
	TextView title;
	LinearLayout gotShowLayout;
	TextView randomGotText;
	ImageView icon;
	TextView activeCode;
	TextView gotPeriod;
	TextView copyButton;

	MyGiftItemHolder(MyGiftListAdapter adapter) {
		this.adapter = adapter;
	}

}
