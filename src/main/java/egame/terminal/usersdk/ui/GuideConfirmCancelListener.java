/*
 * When the dialog for a page's JavaScript confirm is cancelled, sends cancel back to the page
 * through its JsResult.
 */
package egame.terminal.usersdk.ui;

import android.content.DialogInterface;
import android.webkit.JsResult;

import egame.terminal.usersdk.customview.floatview.EgameBrowserActivity.EgameWebChromeClientForGuide;

public class GuideConfirmCancelListener implements DialogInterface.OnCancelListener {
	final EgameWebChromeClientForGuide guide;
	final JsResult result;

	public GuideConfirmCancelListener(EgameWebChromeClientForGuide guide, JsResult result) {
		this.guide = guide;
		this.result = result;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Answers the pending JsResult, so the page's confirm call gets a result even when the
		// dialog is cancelled rather than answered with a button.
		result.cancel();
	}

}
