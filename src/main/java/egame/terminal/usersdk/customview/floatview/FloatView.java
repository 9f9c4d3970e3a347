/*
 * Implements a draggable floating logo placed in a window through WindowManager, whose position
 * (mPositionX, mPositionY) is restored from and saved through SdkHelper under a fixed key. Touches
 * go to a GestureDetector that uses an external listener. On release, judgeRightOrLeft snaps the
 * view to the nearer side edge with a Scroller, and computeScroll, driven from drawChild, advances
 * the scroll and writes the position into the window params. Each snap restarts a 10-second timer
 * task, and hideView/showView slide the view half off the edge and back. setParams must be called
 * before any scroll runs, because updateViewPositon writes into params.
 */
package egame.terminal.usersdk.customview.floatview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import egame.terminal.usersdk.ui.FirstMissionTask;
import egame.terminal.usersdk.ui.FloatEventListener;
import egame.terminal.usersdk.ui.FloatViewGestureListener;
import egame.terminal.usersdk.ui.FloatViewHandler;
import egame.terminal.usersdk.ui.MissionTask;
import egame.terminal.usersdk.ui.ResourceUtil;
import egame.terminal.usersdk.ui.SdkHelper;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 浮动View
 */
@SuppressLint({ "NewApi", "ViewConstructor" })
public class FloatView extends LinearLayout {

	// Multiplier on the view height in the bottom bound; at 1 the whole height must stay on
	// screen.
	private static final double OFFECT = 1;

	public static final int START = 28262473;
	
	public static final int FIRST = 36191819;
	
	// 记录最后的位置
	private float lastX;
	private float lastY;

	public float mPositionX;
	public float mPositionY;

	
	// Widens the right-edge stop zone in checkStopMiddle; it is 0 as initialized.
	private float limit = 0;
	private float limitSpeed = 0;
	private float maxLimitSpeed = 0;

	private float densityXDpi;
	private float densityYDpi;

	
	
	// WindowManager的引用
	private WindowManager windowManager;
	// LayoutParams的引用
	private WindowManager.LayoutParams params;

	private int screenWidth;
	private int screenHeight;

	// While state is true, computeScroll skips saving the position; hide records whether the view
	// is slid half off its edge.
	public AtomicBoolean state = new AtomicBoolean(false);
	public AtomicBoolean hide = new AtomicBoolean(false);
	public AtomicBoolean countDown = new AtomicBoolean(true);
	public AtomicBoolean isScrolling = new AtomicBoolean(false);

	// Tells which edge the view belongs to: true when x is at or past the screen's horizontal
	// midpoint.
	public boolean isRight = true;
	
	@SuppressLint("HandlerLeak")
    public volatile Handler handler = new FloatViewHandler(this);
	public volatile Timer timer = new Timer(true);
	public TimerTask task = new MissionTask(this);

	// The old Timer is cancelled so only one countdown is pending, and a new Timer is built each
	// time because a cancelled Timer cannot schedule again. The initial timer is a daemon; these
	// replacements are not.
	private void restartCountdown() {
		// 先停掉上一个倒计时及其线程
		if (timer != null) {
			timer.cancel();
		}
		task = new MissionTask(this);
		timer = new Timer();
		// The task runs once, 10000 ms after the countdown restarts.
		timer.schedule(task, 10000);
	}

	public void firstMession() {
		timer.schedule(new FirstMissionTask(this), 0);
	}

	public void reSetPosition(Activity activity) {
		// Reloads the saved position, then recomputes the side and clamps it; for example, with
		// screenWidth 1080 and x 700, isRight becomes true.
		mPositionX = SdkHelper.getLastX(activity, Integer.valueOf(8888018).hashCode()+"");
		mPositionY = SdkHelper.getLastY(activity, Integer.valueOf(8888018).hashCode()+"");
		isRight = (mPositionX < screenWidth / 2) ? false : true;
		checkBound();
		firstMession();
	}

	public FloatView(Activity context) {
		super(context);
		initView(context);
	}

	public FloatView(Activity context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private View layoutView;
	private Scroller scroller;
	public FloatEventListener listener;

	public float eventX;
	public float eventY;
	
	// 浮窗的宽高
	private int viewHeight;
	private int viewWidth;
	
	private void initView(Activity context) {
		lastX = SdkHelper.getLastX(context, Integer.valueOf(8888018).hashCode()+"");
		lastY = SdkHelper.getLastY(context, Integer.valueOf(8888018).hashCode()+"");
		scroller = new Scroller(getContext(),
				new DecelerateInterpolator());
		inflate(context,
				ResourceUtil.getLayoutId("egame_usersdk_floatview",
						context), this);
		layoutView = findViewById(ResourceUtil.getViewId("egame_floatll",
				context));
		windowManager = (WindowManager) context
				.getSystemService(Activity.WINDOW_SERVICE);
		screenWidth = windowManager.getDefaultDisplay().getWidth();
		screenHeight = windowManager.getDefaultDisplay().getHeight();
		
		gestureDetector = new GestureDetector(context, gestureListener);
		
		// The dpi values are read only when either screen dimension exceeds 400 px; otherwise they
		// stay 0.
		if (screenHeight > 400 || screenWidth > 400) {
			DisplayMetrics metric = new DisplayMetrics();
			context.getWindowManager().getDefaultDisplay().getMetrics(metric);
			densityXDpi = metric.xdpi;
			densityYDpi = metric.ydpi;
		}
		
		// The view size is taken from the declared layout params of egame_floatll, not from a
		// measured size.
		viewWidth = layoutView.getLayoutParams().width;
		viewHeight = layoutView.getLayoutParams().height;
		mPositionX = lastX;
		mPositionY = lastY;
		isRight = (lastX < screenWidth / 2) ? false : true;
		
		checkBound();
		Log.i("FloatView", "最小距离" + dip2px(limit, context));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			// Only the release event triggers the edge snap; every event first goes to the gesture
			// detector.
			judgeRightOrLeft();
			break;
		}
		return false; 
	}

	private GestureDetector gestureDetector;
	final int FLING_MIN_DISTANCE = 100;
	public final int FLING_MIN_VELOCITY = 450;
	private OnGestureListener gestureListener = new FloatViewGestureListener(this);

	public final void judgeRightOrLeft() {
		// Nothing happens when the view already rests at an edge or a scroll is still running.
		if (checkStopMiddle() || !scroller.isFinished()) {
		} else {
			// Compares the view's centre with the screen's centre. With screenWidth 1080 and
			// viewWidth 120, x 500 gives 560 > 540, so it moves right; x 400 is ≤ 480, so it moves
			// left.
			if (mPositionX + viewWidth / 2 > screenWidth / 2) {
				moveToRight();
			} else if (mPositionX <= screenWidth / 2 - viewWidth / 2) {
				moveToLeft();
			}
			// A completed snap restarts the 10-second countdown.
			setCountDown(true);
		}
	}

	private void moveToLeft() {
		isRight = false;
		hide.set(false);
		Log.d("FloatView", "进入左移验算：" + mPositionX
				+ "验算距离:" + (int) (-mPositionX));
		scroller.startScroll((int) mPositionX, 0, -(int) mPositionX, 0);
		postInvalidate();
	}

	private void moveToRight() {
		isRight = true;
		hide.set(false);
		Log.d("FloatView", "进入右移验算：" + mPositionX
				+ "验算距离:" + (int) (screenWidth - mPositionX - viewWidth));
		// The scroll ends at screenWidth − viewWidth, for example 1080 − 120 = 960.
		scroller.startScroll((int) mPositionX, 0, (int) (screenWidth
				- mPositionX - viewWidth), 0);
		postInvalidate();
	}

	public final boolean checkStopMiddle() {
		// True within 2 px of the left edge or of the right stop line.
		if (mPositionX <= 2 || (mPositionX + 2) >= (screenWidth - viewWidth - limit)) {
			return true;
		}
		return false;
	}

	private boolean checkMoveMiddle() {
		if (mPositionX <= viewWidth / 2 || (mPositionX + 2) >= (screenWidth - viewWidth)) {
			return true;
		}
		return false;
	}

	// Clamps the position so the whole view lies on screen: left and top to 0, right to x + width
	// ≤ screenWidth, bottom to y + height ≤ screenHeight. Horizontal clamps also set isRight.
	public final void checkBound() {
		if (mPositionX < 0) {
			Log.d("FloatView", "x左边界");
			isRight = false;
			mPositionX = 0;
		}
		if (mPositionY < 0) {
			mPositionY = 0;
		}
		if ((screenWidth - mPositionX - viewWidth) < 0) {
			isRight = true;
			Log.d("FloatView", "x右边界");
			mPositionX = screenWidth - viewWidth;
		}
		
		if (screenHeight - viewHeight * OFFECT - mPositionY < 0) {
			mPositionY = (int) (screenHeight - viewHeight * OFFECT);
		}
	}


	// Converts dp to px, rounding to nearest; for example, 10 at density 1.5 gives 15.5, which
	// truncates to 15.
	private int dip2px(float f, Activity con) {
		float scale = con.getResources().getDisplayMetrics().density;
		return (int) (f * scale + 0.5f);
	}

	// Scrolls back by half the width only if the view was hidden; otherwise it just clears the
	// flag and redraws.
	public void showView() {
		if (isRight && hide.get()) {
			scroller.startScroll((int) mPositionX, 0, -viewWidth / 2, 0);
		} else if (hide.get()) {
			scroller.startScroll((int) mPositionX, 0, viewWidth / 2, 0);
		}
		hide.set(false);
		postInvalidate();
	}

	// Pins x to the edge first, then scrolls half the width past it; with screenWidth 1080 and
	// viewWidth 120 on the right side, 960 becomes 1020.
	public void hideView() {
		if (isRight && !hide.get()) {
			mPositionX = screenWidth - viewWidth;
			Log.d("FloatView", "右滚距离" + mPositionX);
			scroller.startScroll((int) mPositionX, 0, viewWidth / 2, 0);
		} else if (!hide.get()) {
			mPositionX = 0;
			Log.d("FloatView", "左滚距离" + mPositionX);
			scroller.startScroll((int) mPositionX, 0, -viewWidth / 2, 0);
		}
		hide.set(true);
		postInvalidate();
	}

	public boolean isInRgiht() {
		return isRight;
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		computeScroll();
		return super.drawChild(canvas, child, drawingTime);
	}

	@Override
	public void computeScroll() {
		// While the scroller runs, only x follows it, and invalidate requests the next frame to
		// continue the animation.
		if (scroller.computeScrollOffset()) {
			mPositionX = scroller.getCurrX();
			updateViewPositon();
			invalidate();
		} else if (scroller.isFinished()) {
			// When the scroll ends, the position is saved unless state is set, and the background
			// switches to match the hidden or shown state.
			if (!state.get()) {
				Log.d(
						"FloatView",
						"验算完成，保存位置" + mPositionX + "-------"
								+ mPositionY);
				SdkHelper.saveLastX(getContext(), Integer.valueOf(8888018).hashCode()+"", mPositionX);
				SdkHelper.saveLastY(getContext(), Integer.valueOf(8888018).hashCode()+"", mPositionY);
			}
			if (isScrolling.get()) {
				isScrolling.set(false);
			}
			if (hide.get()) {
				setBackgroundResource(ResourceUtil.getDrawableId(
						"egame_floatview_logo_hide", getContext()));
			} else {
				setBackgroundResource(ResourceUtil.getDrawableId(
						"egame_floatview_logo", getContext()));
			}
		}
		super.computeScroll();
	}


	public final void updateViewPositon() {
		params.x = (int) mPositionX;
		params.y = (int) mPositionY;
		// Failures from updateViewLayout, such as the view not being attached, are swallowed, so
		// that frame's move is skipped.
		try {
			windowManager.updateViewLayout(this, params);
		} catch (Exception e) {
		}
	}

	public void setParams(WindowManager.LayoutParams params) {
		this.params = params;
	}

	public void setState(boolean b) {
		state.set(b);
	}

	// True restarts the 10-second timer; false only clears the flag and leaves any scheduled task
	// in place.
	public void setCountDown(boolean b) {
		countDown.set(b);
		if (b) {
			restartCountdown();
		}
	}

	public boolean getCountDown() {
		return countDown.get();
	}

	public int getViewHeight() {
		return viewHeight;
	}

	public int getViewWidth() {
		return viewWidth;
	}

	public void setListener(FloatEventListener listener) {
		this.listener = listener;
	}

}
