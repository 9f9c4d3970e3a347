/*
 * Lists the messages of the account page and shows one in a dialog when tapped. initViews clears
 * the lists, binds the list view with pull actions turned off and inflates a detail view reused
 * for every message. load starts MessageLoader after one second; it fills messages and pageViews.
 * openMessage shows the tapped message's page in the dialog and marks it read through ViewUtil.
 */
package egame.terminal.usersdk.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import egame.terminal.usersdk.beans.Message;
import egame.terminal.usersdk.customview.listview.CustomListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 账户页中的消息列表：由 MessageLoader 从本地消息库读出，点击一条在对话框中显示其内容。
 */
public class AccountMessageManager extends BasePage {

	private static AccountMessageManager instance;

	/**
	 * Shared with the adapter by reference, so changes here appear in the list after the adapter
	 * is notified.
	 */
	List<Message> messages = new ArrayList<Message>();
	/** 与 messages 一一对应的内容页 */
	List<View> pageViews = new ArrayList<View>();
	TextView titleText;
	MessageListAdapter adapter;
	CustomListView listView;
	private View messageView;
	private FrameLayout pageFrame;

	public static AccountMessageManager getInstance(Activity activity) {
		if (instance == null || AccountMessageManager.activity != activity) {
			instance = new AccountMessageManager(activity);
		}
		return instance;
	}

	protected AccountMessageManager(Activity activity) {
		super(activity);
	}

	public void initViews(View contentView) {
		this.contentView = contentView;
		// 新的页面重新从消息库读取
		messages.clear();
		pageViews.clear();
		dialog = null;
		listView = (CustomListView) findViewByName("egame_message_listview");
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		adapter = new MessageListAdapter(this, messages);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new MessageItemClickListener(this));
		messageView = LayoutInflater.from(activity).inflate(
				ResourceUtil.getLayoutId("egame_message_detail", activity), null);
		titleText = (TextView) messageView.findViewById(ResourceUtil.getId(
				"egame_message_detail_title", activity));
		pageFrame = (FrameLayout) messageView.findViewById(ResourceUtil.getId(
				"egame_message_detail_page", activity));
		// Stays hidden until loading finishes.
		hide();
	}

	/**
	 * 先显示加载中，稍后由 MessageLoader 读取消息库并显示列表。
	 */
	public void load() {
		// Delay of 1 second before the loader runs.
		new ActionDispatcher().start(new MessageLoader(this), 1);
	}

	void openMessage(int position) {
		titleText.setText(messages.get(position).message_title);
		// Removing the previous page first keeps one page in the frame and detaches it, so
		// reopening the same message does not add a view that still has a parent.
		pageFrame.removeAllViews();
		pageFrame.addView(pageViews.get(position));
		ViewUtil.markRead(activity, messages.get(position));
		// The dialog is built once per initViews and then reused; its dismiss listener is attached
		// only at creation.
		if (dialog == null) {
			dialog = new DialogBuilder(activity).setView(messageView).create();
			dialog.setOnDismissListener(new MessageDismissListener(this));
		}
		dialog.show();
	}
}
