/*
 * Confirms the pending script dialog when its OK button is pressed, so the page's confirm()
 * returns true or its alert() returns.
 */
package egame.terminal.usersdk.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.webkit.JsResult;

import egame.terminal.usersdk.utils.floatviewpages.GameBBsView.EgameWebChromeClient;

public class JsConfirmClickListener implements OnClickListener {

	final JsResult result;
	final EgameWebChromeClient client;

	public JsConfirmClickListener(EgameWebChromeClient client , JsResult result) {
		this.client = client;
		this.result = result;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		result.confirm();
	}
}
