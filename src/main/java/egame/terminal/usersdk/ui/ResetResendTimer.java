/*
 * Countdown callback started when the reset view is set up. Each tick writes the seconds left onto
 * the resend button and disables it, and the finish restores its label and enables it.
 */
package egame.terminal.usersdk.ui;

final class ResetResendTimer implements CountdownCallback {
    final ResetPasswordView owner;

    ResetResendTimer(ResetPasswordView resetpasswordview) {
        this.owner = resetpasswordview;
    }

    @Override
    public void onFinish() {
        owner.sendAgainButton.setText("\u91CD\u65B0\u53D1\u9001");
        owner.sendAgainButton.setEnabled(true);
    }

    @Override
    public void onTick(int i) {
        owner.sendAgainButton.setText(i + "s\u540E\u91CD\u65B0\u53D1\u9001");
        owner.sendAgainButton.setEnabled(false);
    }
}
