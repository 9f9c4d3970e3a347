/*
 * Cancels the pending script dialog when its cancel button is pressed, so a waiting confirm() in
 * the page returns false and the script goes on.
 */
package egame.terminal.usersdk.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.webkit.JsResult;

import egame.terminal.usersdk.utils.floatviewpages.GameBBsView.EgameWebChromeClient;

public class JsCancelClickListener implements OnClickListener {

	final JsResult result;
	final EgameWebChromeClient client;

	public JsCancelClickListener(EgameWebChromeClient client , JsResult result) {
		this.client = client;
		this.result = result;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		result.cancel();
	}
}
