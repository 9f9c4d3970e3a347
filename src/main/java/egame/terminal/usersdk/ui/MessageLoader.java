/*
 * Runs when a countdown ends and rebuilds the message screen. It reads every stored Message and
 * merges those not yet held into owner.messages. It adds one scrollable text page per new message
 * to owner.pageViews, refreshes the list adapter, and shows the list only if the message view is
 * still current. It works on AccountMessageManager's fields directly: messages, pageViews,
 * titleText, adapter and listView.
 */
package egame.terminal.usersdk.ui;

import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import egame.terminal.usersdk.beans.Message;

import java.util.List;

class MessageLoader implements CountdownCallback {
	final AccountMessageManager owner;
	
	MessageLoader(AccountMessageManager owner){
		this.owner = owner;
	}

	@Override
	public void onTick(int millisUntilFinished) {
	}

	@Override
	public void onFinish() {
		try {
			// Uses the shared messageConfig when one is set; otherwise SdkHelper supplies the
			// manager.
			MessageManager messageManager = SdkHelper.messageConfig == null ? SdkHelper.getMessageManager(AccountMessageManager.activity) : MessageManager
					.getInstance(SdkHelper.messageConfig);
			List messages = messageManager.query(Message.class,
					QueryBuilder.forClass(Message.class).build());
			for (int i = 0; i < messages.size(); i++) {
				// contains uses Message equality, so a message already held is not added twice.
				if (!owner.messages.contains(messages.get(i)))
					owner.messages.add((Message) messages.get(i));
			}
		} catch (MessageException e) {
			e.printStackTrace();
		}
		if (owner.messages.size() > 0) {
			// One page per message not yet paged. With 5 messages and 3 pages, 2 are built, for
			// messages 3 and 4, because pageViews grows with each add.
			int newOnes = owner.messages.size() - owner.pageViews.size();
			for (int i = 0; i < newOnes; i++) {
			
				TextView t = new TextView(AccountMessageManager.activity);
				t.setTextColor(ResourceUtil.getColor("mesgpush_other",
						AccountMessageManager.activity));
				ScrollView view = new ScrollView(AccountMessageManager.activity);
				// On a screen under 500 px in either direction, the text is set to 8.3 dp
				// converted to pixels.
				if (owner.windowManager.getDefaultDisplay().getHeight() < 500
						|| owner.windowManager.getDefaultDisplay().getWidth() < 500)
					t.setTextSize(TypedValue.COMPLEX_UNIT_PX, owner.dpToPx(8.3f));

				t.setText(Html.fromHtml(owner.messages.get(owner.pageViews.size()).message_content));
				view.addView(t);
				owner.pageViews.add(view);
			}
			
			if (owner.messages.size() == 1){
				owner.titleText.setText(owner.messages.get(0).message_title);
			}
			
			owner.adapter.notifyDataSetChanged();
			if(SdkConfig.currentPage.equals("GameAccountMessageView")){
				owner.show();
				owner.listView.setVisibility(View.VISIBLE);				
				LoadingView.getInstance(AccountMessageManager.activity).hide();
			}
		} else {
			
			// With no messages, the list and view are hidden and the empty state is shown,
			// whichever page is current.
			owner.listView.setVisibility(View.GONE);
			owner.hide();
			LoadingView.getInstance(AccountMessageManager.activity).showEmpty();
		}
		// Runs in both branches, so the list's load-more state always ends.
		owner.listView.stopLoadMore();
	}
}
