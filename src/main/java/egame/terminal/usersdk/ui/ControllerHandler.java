/*
 * Runs on the looper it is given and turns three message codes into timer and popup actions on the
 * controller: 0 starts the hide timer, 1 cancels the timer and task and then hides the popup, and
 * 2 only hides the popup.
 */
package egame.terminal.usersdk.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ControllerHandler extends Handler {
    final FloatViewController controller;

	ControllerHandler(FloatViewController controller,Looper looper) {
		super(looper);
		this.controller = controller;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			controller.startHideTimer();
			break;	
		case 1:
			if (null != controller.timerTask) {
				controller.timerTask.cancel();
			}
			if (null != controller.timer) {
				controller.timer.cancel();
				controller.timer.purge();
				// Set to null so that the next startHideTimer builds a fresh Timer, since a
				// cancelled one cannot schedule again.
				controller.timer = null;
			}
			// falls through: stopping the timer also dismisses the popup
		case 2:
			// Checked first so that dismiss, which fires the popup's dismiss listener, runs only
			// for a popup that is showing.
			if (controller.popup.isShowing()) {
				controller.popup.dismiss();
			}
			break;

		}
	}

};
