package egame.terminal.usersdk.ui;

import egame.terminal.usersdk.customview.floatview.FloatView;

import java.util.TimerTask;

/**
 * Runs 10 s after the icon comes to rest. It runs on the timer thread, so it only posts START
 * (28262473) to the view's handler, which docks the icon half hidden.
 */
public class MissionTask extends TimerTask {
	final FloatView floatView;

	public MissionTask(FloatView floatView) {
		this.floatView = floatView;
	}

	@Override
	public void run() {
		floatView.handler.sendEmptyMessage(FloatView.START);
	}
}
