/*
 * Clears the verify view's error text when the user touches its code or password field, so an old
 * error goes away as they start correcting the input.
 */
package egame.terminal.usersdk.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * 错误提示点击事件监听
 */
final class RegisterErrorHideTouchListener implements View.OnTouchListener {
    RegisterErrorHideTouchListener(RegisterVerifyView registerverifyview) {
        this.owner = registerverifyview;
    }

    public boolean onTouch(View view, MotionEvent motionevent) {
        // Input field: hide error tip
        if (view == owner.verifyEdit || view == owner.passwordEdit && motionevent.getAction() == android.view.MotionEvent.ACTION_UP) {
            owner.errorText.setVisibility(View.INVISIBLE);
        }
        return false;
    }

    final RegisterVerifyView owner;
}
