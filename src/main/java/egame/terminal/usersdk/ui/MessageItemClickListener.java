/*
 * Opens the message at the clicked list position through AccountMessageManager.
 */
package egame.terminal.usersdk.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

class MessageItemClickListener implements OnItemClickListener{
	final AccountMessageManager owner;
	
	MessageItemClickListener(AccountMessageManager owner){
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// On API level 10 the position is lowered by one: position 3 opens message 2 there, and
		// message 3 elsewhere.
		if(android.os.Build.VERSION.SDK_INT == 10){
			owner.openMessage(position-1);
		} else {
			owner.openMessage(position);
		}
	}
}
