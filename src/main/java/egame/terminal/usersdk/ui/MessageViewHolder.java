/*
 * Holds the icon and the three text views of one message list row, together with the adapter that
 * made it.
 */
package egame.terminal.usersdk.ui;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 消息列表一行的控件。
 */
class MessageViewHolder {
	final MessageListAdapter adapter;
	ImageView icon;
	TextView from;
	TextView time;
	TextView title;

	MessageViewHolder(MessageListAdapter adapter) {
		this.adapter = adapter;
	}
}
