/*
 * Key listener for a web page's alert dialog. onKey returns true for every key, so the dialog
 * consumes Back and other keys instead of closing.
 */
package egame.terminal.usersdk.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.view.KeyEvent;

import egame.terminal.usersdk.utils.floatviewpages.GameBBsView.EgameWebChromeClient;

/**
 * 监听回退键
 */
public class JsAlertKeyListener implements OnKeyListener {

	final EgameWebChromeClient client;
	public JsAlertKeyListener(EgameWebChromeClient client){
		this.client  = client;
	}
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return true;
	}

}
