package egame.terminal.usersdk.ui;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

class AccountCheckListener implements OnCheckedChangeListener {
	final AccountView accountView;
	AccountCheckListener(AccountView accountView){
		this.accountView  = accountView;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Saves the new state in the one flag that bindListeners reads; the label text is not part
		// of its key.
		if (isChecked)
			SdkHelper.saveAutoLogin(AccountView.activity, true, accountView.accountText.getText().toString());
		else
			SdkHelper.saveAutoLogin(AccountView.activity, false, accountView.accountText.getText().toString());
	}
}
