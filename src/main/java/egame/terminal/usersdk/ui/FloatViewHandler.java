/*
 * Acts on the float view's two message codes: START hides the view once checkStopMiddle passes,
 * state is false and the countdown is on; FIRST updates the view's position, decides which side it
 * is on, and turns the countdown on.
 */
package egame.terminal.usersdk.ui;

import android.os.Handler;
import android.os.Message;

import egame.terminal.usersdk.customview.floatview.FloatView;

public class FloatViewHandler extends Handler {
	final FloatView floatView;

	public FloatViewHandler(FloatView floatView) {
		this.floatView = floatView;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case FloatView.START:
			if (floatView.checkStopMiddle()) {
				// The view is hidden only when both conditions hold; otherwise the message changes
				// nothing.
				if (!floatView.state.get() && floatView.countDown.get()) {
					floatView.hideView();
				}
			}

			break;
		case FloatView.FIRST:
			floatView.updateViewPositon();

			floatView.judgeRightOrLeft();
			floatView.setCountDown(true);
			break;
		}
	}
};
