/*
 * Re-checks a form after each edit of one input. Its clear button is visible only while that input
 * has text. The action button is enabled only while this input, the other input and the agreement
 * box are all satisfied. A null part is skipped and counts as satisfied, so one class serves both
 * a two-input form without a box and a one-input form with one.
 */
package egame.terminal.usersdk.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

/**
 * 输入框内容变化时：有内容才显示清除按钮；所有输入框都有内容（并已勾选协议）才可点击操作按钮
 */
class PasswordWatcher implements TextWatcher {
    private final EditText input;
    private final EditText other;
    private final Button clearButton;
    private final Button actionButton;
    private final CheckBox agreeBox;

    PasswordWatcher(EditText input, Button clear, Button action, CheckBox agree) {
        this(input, null, clear, action, agree);
    }

    PasswordWatcher(EditText input, EditText other, Button clear, Button action) {
        this(input, other, clear, action, null);
    }

    private PasswordWatcher(EditText input, EditText other, Button clear, Button action, CheckBox agree) {
        this.input = input;
        this.other = other;
        this.clearButton = clear;
        this.actionButton = action;
        this.agreeBox = agree;
    }

    /** 先移除输入框上次添加的 watcher 再加新的，页面再次显示时每个输入框只有一个 */
    static PasswordWatcher replace(EditText input, PasswordWatcher old, PasswordWatcher watcher) {
        input.removeTextChangedListener(old);
        input.addTextChangedListener(watcher);
        return watcher;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable s) {
        // The agreement box is read only when text changes, so ticking it alone does not re-run
        // this check.
        boolean filled = input.getText().length() > 0;
        if (clearButton != null) {
            clearButton.setVisibility(filled ? View.VISIBLE : View.INVISIBLE);
        }
        if (actionButton != null) {
            // For example, with "a" typed as the account and an empty password, filled is true but
            // other is empty, so the button stays disabled.
            actionButton.setEnabled(filled && (other == null || other.getText().length() > 0)
                    && (agreeBox == null || agreeBox.isChecked()));
        }
    }
}
