/*
 * Negative-button handler for the guide page's JavaScript prompt dialog.
 */
package egame.terminal.usersdk.ui;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

import egame.terminal.usersdk.customview.floatview.EgameBrowserActivity.EgameWebChromeClientForGuide;

public class GuidePromptNegativeListener implements DialogInterface.OnClickListener {
	final EgameWebChromeClientForGuide guide;
	final JsPromptResult result;

	public GuidePromptNegativeListener(EgameWebChromeClientForGuide guide, JsPromptResult result) {
		this.guide = guide;
		this.result = result;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Cancelling makes the page's prompt call return null rather than any text, as if the user
		// entered nothing.
		result.cancel();
	}
}
