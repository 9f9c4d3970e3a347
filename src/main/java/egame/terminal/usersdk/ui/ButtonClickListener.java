/*
 * Click handler that switches the shared LoginPanel to its logging-in state, whatever view was
 * clicked.
 */
package egame.terminal.usersdk.ui;

import android.view.View;

final class ButtonClickListener implements View.OnClickListener {
    ButtonClickListener(RegisterView registerView) {
        this.owner = registerView;
    }

    public void onClick(View view) {
        LoginPanel.getInstance().showLoggingIn();
    }

    final RegisterView owner;
}
