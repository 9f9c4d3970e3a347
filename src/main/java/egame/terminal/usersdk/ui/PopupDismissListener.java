/*
 * Runs when the popup closes: it clears the float view's state flag, turns on its countdown if it
 * is off, and sends message 1 so ControllerHandler cancels the hide timer.
 */
package egame.terminal.usersdk.ui;

import android.widget.PopupWindow;

import egame.terminal.usersdk.customview.floatview.FloatView;

class PopupDismissListener implements PopupWindow.OnDismissListener {
	final FloatView floatView;
	final FloatViewController controller;

	PopupDismissListener(FloatViewController controller,FloatView view) {
		this.controller = controller;
		floatView = view;
	}

	public void onDismiss() {
		floatView.setState(false);
		if (!floatView.getCountDown()) {
			floatView.setCountDown(true);
		}
		// Message 1 also reaches the popup dismiss step, but by then isShowing is false, so no
		// second dismiss happens.
		controller.handler.sendEmptyMessage(1);
	}
};
