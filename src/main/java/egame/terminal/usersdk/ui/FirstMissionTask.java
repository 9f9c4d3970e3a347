package egame.terminal.usersdk.ui;

import egame.terminal.usersdk.customview.floatview.FloatView;

import java.util.TimerTask;

/**
 * Runs once when the icon is (re)shown. It posts FIRST (36191819) to the view's handler, which
 * places the icon, snaps it to an edge and starts the countdown.
 */
public class FirstMissionTask extends TimerTask {
	final FloatView floatView;

	public FirstMissionTask(FloatView floatView) {
		this.floatView = floatView;
	}

	@Override
	public void run() {
		floatView.handler.sendEmptyMessage(FloatView.FIRST);
	}
}
