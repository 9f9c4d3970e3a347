/*
 * Adapts a list of Message beans to list rows. Each row is inflated from a layout looked up by
 * name, and its child views are cached in a MessageViewHolder stored as the row's tag. getItem and
 * getMessage read the same list by position, and getItemId returns the position itself.
 */
package egame.terminal.usersdk.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import egame.terminal.usersdk.beans.Message;

import java.util.List;

class MessageListAdapter extends BaseAdapter {
	/**
	 * Kept as the list passed in, not a copy, so items the caller adds later show after
	 * notifyDataSetChanged. Entries are cast to Message when read.
	 */
	private List messages;
	final AccountMessageManager owner;

	public MessageListAdapter(AccountMessageManager owner, List messages) {
		this.owner = owner;
		this.messages = messages;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	public Message getMessage(int position) {
		return (Message) messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageViewHolder holder = null;
		// Recycled rows reuse the holder from their tag and skip the inflate and the findViewById
		// lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(AccountMessageManager.activity).inflate(
					ResourceUtil.getLayout("egame_user_sdk_message_list",
							AccountMessageManager.activity), null);
			holder = new MessageViewHolder(this);
			holder.icon = (ImageView) convertView.findViewById(ResourceUtil
					.getId("egame_mesg_listiv", AccountMessageManager.activity));
			holder.from = (TextView) convertView.findViewById(ResourceUtil
					.getId("egame_messagelist_comefrom", AccountMessageManager.activity));
			holder.time = (TextView) convertView.findViewById(ResourceUtil
					.getId("egame_message_time", AccountMessageManager.activity));
			holder.title = (TextView) convertView.findViewById(ResourceUtil
					.getId("egame_messagelist_title", AccountMessageManager.activity));
			convertView.setTag(holder);
		} else {
			holder = (MessageViewHolder) convertView.getTag();
		}

		// With an empty list no row is filled, and the inflated row keeps its layout's default
		// text.
		if (messages.size() > 0) {
			Message message = (Message) messages.get(position);
			holder.from.setText(message.message_from);
			holder.title.setText(message.message_title);
			// The row shows the sender, the title and start_time as stored; the icon view is not
			// filled here.
			holder.time.setText(message.start_time);
		}

		return convertView;
	}

	@Override
	public Object getItem(int location) {
		return getMessage(location);
	}
}
