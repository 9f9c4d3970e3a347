/*
 * Runs when the push dialog closes. It clears the view's message list and calls
 * LoginPanel.dismissAll. It resets isLoggingIn, which MessagePushView.show had set. It then calls
 * showFloatDelayed with 2000 and showMessage with the user name.
 */
package egame.terminal.usersdk.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;

class MessagePushDismissListener implements OnDismissListener{

	final MessagePushView messageView;
	final String userName;
	
	MessagePushDismissListener(MessagePushView messagePushView, String userName){
		this.messageView = messagePushView;
		this.userName = userName;
	}
	
	public void onDismiss(DialogInterface dialog) {
		messageView.messages.clear();
		LoginPanel.getInstance().dismissAll();
		LoginPanel.isLoggingIn = false;
		LoginPanel.showFloatDelayed(messageView.activity, 2000);
		LoginPanel.showMessage(userName);
	}
}
