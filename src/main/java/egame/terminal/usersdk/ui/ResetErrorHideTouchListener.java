/*
 * Hides the reset view's error text on any touch action on its password or code field, then
 * returns false so the field still handles the touch normally.
 */
package egame.terminal.usersdk.ui;

import android.view.MotionEvent;
import android.view.View;

final class ResetErrorHideTouchListener implements View.OnTouchListener {
    ResetErrorHideTouchListener(ResetPasswordView resetpasswordview) {
        this.owner = resetpasswordview;
    }

    public boolean onTouch(View view, MotionEvent motionevent) {
        // Input field: hide error tip
        if (view == owner.passwordEdit || view == owner.codeEdit) {
            owner.errorText.setVisibility(View.INVISIBLE);
        }
        return false;
    }

    final ResetPasswordView owner;
}
