/*
 * Positive-button handler for the guide page's JavaScript prompt dialog, which returns the text
 * the user typed.
 */
package egame.terminal.usersdk.ui;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.widget.EditText;

import egame.terminal.usersdk.customview.floatview.EgameBrowserActivity.EgameWebChromeClientForGuide;

public class GuidePromptOkListener implements DialogInterface.OnClickListener {
	final EgameWebChromeClientForGuide guide;
	final JsPromptResult result;
	final EditText input;

	public GuidePromptOkListener(EgameWebChromeClientForGuide guide, JsPromptResult result, EditText input) {
		this.guide = guide;
		this.result = result;
		this.input = input;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The field's current text is read when the button is pressed; an empty field sends the
		// empty string, which is not the same as the null given on cancel.
		result.confirm(input.getText().toString());
	}
}
