/*
 * Key listener for the guide page's alert dialog that reports every key as handled.
 */
package egame.terminal.usersdk.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

import egame.terminal.usersdk.customview.floatview.EgameBrowserActivity.EgameWebChromeClientForGuide;

public class GuideAlertKeyListener implements DialogInterface.OnKeyListener {
	final EgameWebChromeClientForGuide guide;

	public GuideAlertKeyListener(EgameWebChromeClientForGuide guide) {
		this.guide = guide;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Returning true consumes every key, back included, so no key press dismisses the dialog.
		return true;
	}
}
