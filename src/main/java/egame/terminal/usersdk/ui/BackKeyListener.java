/*
 * Handles the back key for the login panel's dialogs by stepping the account dialog back one page
 * or closing the whole panel. It always returns false, so the dialog still gets its default back
 * handling afterwards.
 */
package egame.terminal.usersdk.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener{
    final LoginPanel loginPanel;
    BackKeyListener(LoginPanel loginPanel){
        this.loginPanel = loginPanel;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // onKey runs for both key-down and key-up, and the 1200 ms window in isClickAllowed
            // also drops the second of that pair.
            if(!LoginPanel.isClickAllowed("")){
                return false;
            }
            // Page navigation happens only when no progress dialog is up; with currentDialog set,
            // nothing here runs.
            if(null==loginPanel.currentDialog){
                // The reset and register-verify pages step back to their parent page instead of
                // closing.
                if(ResetPasswordView.getInstance(LoginPanel.activity).isShowing()){
                    loginPanel.showFindPasswordView();
                    return false;
                }

                if(RegisterVerifyView.getInstance(LoginPanel.activity).isShowing()){
                    loginPanel.showRegisterView();
                    return false;
                }

                // Register and find-password go back to the login page; any other page, login
                // included, closes everything and brings the float view back 2 s later.
                if(RegisterView.getInstance(LoginPanel.activity).isShowing() ||
                        FindPasswordView.getInstance(LoginPanel.activity).isShowing()){
                    loginPanel.showLoggingIn();
                }else {
                    loginPanel.dismissAll();
                    loginPanel.removeChangeAccountButton();

                    LoginPanel.showFloatDelayed(LoginPanel.activity, 2000);

                    LoginPanel.dismissMessage();
                }
            }
        }
        return false;
    }

}
