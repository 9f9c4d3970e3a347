/*
 * Turns a tap on the floating view into showing the controller's popup beside that view, and then
 * sends message 0 so the 8 second hide timer starts.
 */
package egame.terminal.usersdk.ui;

import egame.terminal.usersdk.customview.floatview.FloatView;

class FloatEventAdapter implements FloatEventListener {
	final FloatView floatView;
	final FloatViewController controller;

	FloatEventAdapter(FloatViewController controller,FloatView view) {
		this.controller = controller;
		floatView = view;
	}

	@Override
	public void onFloatClick() {
		controller.showPopup(floatView);
		controller.handler.sendEmptyMessage(0);
	}
};
