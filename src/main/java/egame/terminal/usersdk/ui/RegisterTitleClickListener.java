/*
 * Tapping the verify screen's title asks the shared LoginPanel to show the register view, which
 * display had hidden.
 */
package egame.terminal.usersdk.ui;

import android.view.View;

/**
 * 注册标题点击事件监听
 */
final class RegisterTitleClickListener implements View.OnClickListener {
    RegisterTitleClickListener(RegisterVerifyView registerverifyview) {
        this.owner = registerverifyview;
    }

    public void onClick(View view) {
        LoginPanel.getInstance().showRegisterView();
    }

    final RegisterVerifyView owner;
}
