package egame.terminal.usersdk.ui;

import android.widget.CompoundButton;

class PasswordVisibilityListener2 implements CompoundButton.OnCheckedChangeListener {
    final RegisterVerifyView owner;

    PasswordVisibilityListener2(RegisterVerifyView registerverifyview) {
        owner = registerverifyview;
    }

    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        if (flag) {
            if (null != owner.passwordEdit) {
                owner.passwordEdit.setInputType(145);
                owner.passwordEdit.setSelection(owner.passwordEdit.getText().length());
            }
        } else if (null != owner.passwordEdit) {
            owner.passwordEdit.setInputType(129);
            owner.passwordEdit.setSelection(owner.passwordEdit.getText().length());
        }
    }
}
