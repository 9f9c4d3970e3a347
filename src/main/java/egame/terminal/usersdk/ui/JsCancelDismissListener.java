/*
 * Called when the dialog is cancelled rather than answered. It cancels the script result, so the
 * page's blocked dialog call returns instead of waiting forever.
 */
package egame.terminal.usersdk.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.webkit.JsResult;

import egame.terminal.usersdk.utils.floatviewpages.GameBBsView.EgameWebChromeClient;

/**
 *点击返回键或取消回调
 *
 */
public class JsCancelDismissListener implements OnCancelListener {
    
	final JsResult result;
	final EgameWebChromeClient client;
    public JsCancelDismissListener(EgameWebChromeClient client , JsResult result){
    	this.client = client;
    	this.result = result;
    }
    @Override
    public void onCancel(DialogInterface dialog) {
        result.cancel();
    }
}
