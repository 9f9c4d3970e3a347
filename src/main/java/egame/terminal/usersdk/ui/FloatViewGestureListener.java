/*
 * Turns gesture callbacks into moves of a FloatView, reading and writing its flags and position
 * fields directly. A touch-down cancels the pending countdown task and timer. A tap either reveals
 * a hidden view or, when checkStopMiddle holds, reports a click. A scroll drags the view, or
 * reveals it when it is hidden. A fling clamps the final position, may hide the view when flung
 * fast toward the side it sits on, and then calls judgeRightOrLeft.
 */
package egame.terminal.usersdk.ui;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import egame.terminal.usersdk.customview.floatview.FloatView;

public class FloatViewGestureListener implements GestureDetector.OnGestureListener {

	final FloatView floatView;

	public FloatViewGestureListener(FloatView floatView) {
		this.floatView = floatView;
	}

	public boolean onDown(MotionEvent e) {
		floatView.countDown.set(false);
		floatView.task.cancel();
		// The timer is set to null after cancelling, so a second touch-down skips it through this
		// null check.
		if (floatView.timer != null) {
			floatView.timer.cancel();
			floatView.timer.purge();
			floatView.timer = null;
		}
		return false;
	}

	public void onShowPress(MotionEvent e) {

	}

	public boolean onSingleTapUp(MotionEvent e) {
		// A hidden view is revealed only when state is not already set. Otherwise a tap counts as
		// a click only when checkStopMiddle passes and the view is shown, and state is set before
		// onFloatClick runs.
		if (floatView.hide.get() && !floatView.state.get()) {
			floatView.showView();
		} else {
			if (floatView.checkStopMiddle()) {
				if (!floatView.hide.get()) {
					floatView.state.set(true);
					floatView.listener.onFloatClick();
				}
			}
		}
		return false;
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		if (!floatView.hide.get() && !floatView.isScrolling.get()) {
			// 获取手指相对按钮的位置
			floatView.eventX = e1.getX();
			floatView.eventY = e1.getY();
			// The new position is the finger's raw screen point minus its offset inside the view,
			// so the view stays under the finger. For example, raw x 300 with the touch at x 20
			// gives mPositionX 280.
			floatView.mPositionX = e2.getRawX() - floatView.eventX;
			floatView.mPositionY = e2.getRawY() - floatView.eventY;
			// checkBound runs on the stored position before updateViewPositon moves the view.
			floatView.checkBound();
			Log.d("mindis", "onScroll------updateViewPositon");
			floatView.updateViewPositon();
		} else if (floatView.hide.get()) {
			Log.d("mindis", "onScroll------showView");
			// isScrolling is set here, so the first branch cannot drag the view for the rest of
			// this scroll while it is being revealed.
			floatView.isScrolling.set(true);
			floatView.showView();
		}
		return true;
	}

	public void onLongPress(MotionEvent e) {

	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		if (!floatView.hide.get() && !floatView.isScrolling.get()) {
			floatView.eventX = e1.getX();
			floatView.eventY = e1.getY();
			floatView.mPositionX = e2.getRawX() - floatView.eventX;
			floatView.mPositionY = e2.getRawY() - floatView.eventY;
			Log.d("mindis", "onFling------checkBound");
			floatView.checkBound();
		}
		Log.d("mindis", "速度" + velocityX + "");
		if (floatView.checkStopMiddle()) {
			Log.d("mindis", "onFling------hideView");
			// Only a fling toward the edge the view sits on hides it: a positive x velocity on the
			// right, a negative one on the left, each faster than FLING_MIN_VELOCITY.
			if (floatView.isRight) {
				// 如果此时已经在右边则自动隐藏
				if (Math.abs(velocityX) > floatView.FLING_MIN_VELOCITY && velocityX > 0) {
					floatView.hideView();
				}
			} else {
				if (Math.abs(velocityX) > floatView.FLING_MIN_VELOCITY && velocityX < 0) {
					floatView.hideView();
				}
			}
		}
		// judgeRightOrLeft runs on every fling, whether or not the view was hidden.
		floatView.judgeRightOrLeft();
		return true;
	}

}
