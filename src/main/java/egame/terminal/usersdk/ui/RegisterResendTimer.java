/*
 * Drives the verify view's resend button through a countdown. Each tick shows the seconds left and
 * keeps the button disabled, and the finish restores the resend label and enables it again.
 */
package egame.terminal.usersdk.ui;

/**
 * 搞定倒计时，用于 “重新发送 ”按钮上显示剩余时间
 */
final class RegisterResendTimer implements CountdownCallback {
    final RegisterVerifyView owner;

    RegisterResendTimer(RegisterVerifyView registerverifyview) {
        this.owner = registerverifyview;
    }

    @Override
    public void onFinish() {
        owner.sendAgainButton.setText("重新发送");
        owner.sendAgainButton.setEnabled(true);
    }

    @Override
    public void onTick(int i) {
        owner.sendAgainButton.setText(i + "s后重新发送");
        owner.sendAgainButton.setEnabled(false);
    }

}
