/*
 * Hides the register view's error tip once the user lifts a finger on the phone field, and leaves
 * the touch for the field itself to handle.
 */
package egame.terminal.usersdk.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener for input
 */
final class HideOnTouchListener implements View.OnTouchListener {
    HideOnTouchListener(RegisterView registerView) {
        this.owner = registerView;
    }

    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Input field: hide error tip
        if (view == owner.phoneEdit &&
                motionEvent.getAction() == MotionEvent.ACTION_UP) {
            owner.errorView.setVisibility(View.INVISIBLE);
        }
        // Returning false leaves the event unconsumed, so the EditText still takes focus and
        // places the cursor.
        return false;
    }

    final RegisterView owner;
}
