/*
 * Tapping the reset screen's title asks the shared LoginPanel to show the find-password view.
 */
package egame.terminal.usersdk.ui;

import android.view.View;

/**
 * 重置密码标题点击事件监听
 */
final class ResetTitleClickListener implements View.OnClickListener {
    ResetTitleClickListener(ResetPasswordView resetpasswordview) {
        this.owner = resetpasswordview;
    }

    public void onClick(View view) {
        LoginPanel.getInstance().showFindPasswordView();
    }

    final ResetPasswordView owner;
}
