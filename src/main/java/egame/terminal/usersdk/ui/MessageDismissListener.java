/*
 * Dismiss listener for message dialogs: onDismiss does nothing, so closing a dialog changes no
 * AccountMessageManager state.
 */
package egame.terminal.usersdk.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;

class MessageDismissListener implements OnDismissListener {
	final AccountMessageManager owner;
	MessageDismissListener(AccountMessageManager owner){
		this.owner = owner;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
	}
}
