/*
 * Clears LoginPanel's logging-in flag when the account dialog closes, which lets showFloatView add
 * the float view again.
 */
package egame.terminal.usersdk.ui;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnDismissListener {
   final LoginPanel loginPanel;
    
    DismissListener(LoginPanel loginPanel) {
        this.loginPanel= loginPanel;
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
        loginPanel.isLoggingIn = false;
    }
}
