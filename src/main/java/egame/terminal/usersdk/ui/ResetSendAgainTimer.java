package egame.terminal.usersdk.ui;

/**
 * Countdown callback used when the user asks for another reset code. It sets the same labels and
 * enabled states on the resend button as ResetResendTimer.
 */
final class ResetSendAgainTimer implements CountdownCallback {
    final ResetPasswordView owner;

    ResetSendAgainTimer(ResetPasswordView resetpasswordview) {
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
