/*
 * Switches RegisterVerifyView's password field between masked and plain text as the show-password
 * box changes. It then puts the cursor after the last character.
 */
package egame.terminal.usersdk.ui;

import android.text.InputType;
import android.widget.CompoundButton;

class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    final RegisterVerifyView owner;

    PasswordVisibilityListener(RegisterVerifyView registerverifyview) {
        owner = registerverifyview;
    }

    public void onCheckedChanged(CompoundButton compoundbutton, boolean isChecked) {
        if (isChecked) {
            // Each branch checks the field for null, so a change while no field is set does
            // nothing.
            if (null != owner.passwordEdit) {
                owner.passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                owner.passwordEdit.setSelection(owner.passwordEdit.getText().length());
            }
        } else if (null != owner.passwordEdit) {
            owner.passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            owner.passwordEdit.setSelection(owner.passwordEdit.getText().length());
        }
    }
}
