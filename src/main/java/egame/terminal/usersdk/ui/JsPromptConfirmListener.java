/*
 * Answers the pending prompt with the text in the dialog's input field when OK is pressed. The
 * field is read at click time, so the page's prompt() returns what the user typed, or an empty
 * string if the field is empty.
 */
package egame.terminal.usersdk.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.webkit.JsPromptResult;
import android.widget.EditText;

import egame.terminal.usersdk.utils.floatviewpages.GameBBsView.EgameWebChromeClient;

public class JsPromptConfirmListener implements OnClickListener {

	final JsPromptResult result;
	final EditText input;
	final EgameWebChromeClient client;

	public JsPromptConfirmListener(EgameWebChromeClient client  , JsPromptResult result, EditText input) {
		this.client = client;
		this.result = result;
		this.input = input;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		result.confirm(input.getText().toString());
	}
}
