/*
 * Negative-button handler for the guide page's JavaScript confirm dialog.
 */
package egame.terminal.usersdk.ui;

import android.content.DialogInterface;
import android.webkit.JsResult;

import egame.terminal.usersdk.customview.floatview.EgameBrowserActivity.EgameWebChromeClientForGuide;

public class GuideConfirmNegativeListener implements DialogInterface.OnClickListener {
	final EgameWebChromeClientForGuide guide;
	final JsResult result;

	public GuideConfirmNegativeListener(EgameWebChromeClientForGuide guide, JsResult result) {
		this.guide = guide;
		this.result = result;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Cancelling the JsResult makes the page's confirm call return false, and the pending call
		// is answered.
		result.cancel();
	}
}
