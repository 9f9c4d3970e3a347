package egame.terminal.usersdk.ui;

import java.util.TimerTask;

/**
 * Closes the popup menu 8 s after it opened. It runs on the timer thread, so it posts message 2
 * to the controller's handler.
 */
class HideTimerTask extends TimerTask {
	final FloatViewController controller;

	HideTimerTask(FloatViewController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		controller.handler.sendEmptyMessage(2);
	}
}
