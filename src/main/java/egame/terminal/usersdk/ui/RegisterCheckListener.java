/*
 * Enables the verification-code button only when the agreement box is checked and the phone field
 * holds at least one character. Any other state disables it.
 */
package egame.terminal.usersdk.ui;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

class RegisterCheckListener implements OnCheckedChangeListener {
	final RegisterView owner;
	RegisterCheckListener(RegisterView registerView){
		this.owner = registerView;
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked && owner.phoneEdit.getText().toString().length() > 0){
			owner.verifyCodeButton.setEnabled(true);
		}else{
			owner.verifyCodeButton.setEnabled(false);
		}
	}
}
