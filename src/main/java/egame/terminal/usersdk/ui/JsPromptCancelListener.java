/*
 * Cancels the pending prompt when its cancel button is pressed. The page's prompt() call then
 * returns null instead of text, and the script resumes.
 */
package egame.terminal.usersdk.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.webkit.JsPromptResult;

import egame.terminal.usersdk.utils.floatviewpages.GameBBsView.EgameWebChromeClient;

public class JsPromptCancelListener implements OnClickListener {

	final JsPromptResult result;
	final EgameWebChromeClient client;
	public JsPromptCancelListener(EgameWebChromeClient client , JsPromptResult result) {
		this.client = client;
		this.result = result;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		result.cancel();
	}
}
