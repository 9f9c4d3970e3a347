/*
 * When the dialog for a page's JavaScript prompt is cancelled, sends cancel back to the page
 * through its JsPromptResult.
 */
package egame.terminal.usersdk.ui;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

import egame.terminal.usersdk.customview.floatview.EgameBrowserActivity.EgameWebChromeClientForGuide;

public class GuidePromptCancelListener implements DialogInterface.OnCancelListener {
	final EgameWebChromeClientForGuide guide;
	final JsPromptResult result;

	public GuidePromptCancelListener(EgameWebChromeClientForGuide guide, JsPromptResult result) {
		this.guide = guide;
		this.result = result;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling makes the page's prompt call return null, so the call is answered even though
		// no button was pressed.
		result.cancel();
	}
}
