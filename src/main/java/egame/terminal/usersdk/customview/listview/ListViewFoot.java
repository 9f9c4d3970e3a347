/*
 * Builds the list footer: a horizontal row holding a progress spinner and a text label, wrapped in
 * this LinearLayout with vertical margins. setState switches the label text and the spinner's
 * visibility among four numeric states. hide collapses the row to zero height, and show restores
 * wrap-content height. The row's natural height is measured once at construction and kept for
 * getFooterHeight.
 */
package egame.terminal.usersdk.customview.listview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import egame.terminal.usersdk.ui.ResourceUtil;

public class ListViewFoot extends LinearLayout {

	private LinearLayout footView;
	private ProgressBar progressBar;
	private TextView textView;
	private int footViewHight;

	/**
	 * State codes accepted by setState; any other value leaves the footer unchanged.
	 */
	public final static int STATE_READY = 1;
	public final static int STATE_LOADING = 2;
	public final static int STATE_NO = 3;
	public final static int STATE_EMPTY = 4;

	public ListViewFoot(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ListViewFoot(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		footView = new LinearLayout(context);
		footView.setOrientation(LinearLayout.HORIZONTAL);
		footView.setGravity(Gravity.CENTER);

		textView = new TextView(context);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		// Text size is set in pixels from dip2px, so 6 dip becomes 12 px at density 2.0.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(6));
		textView.setTextColor(getContext().getResources().getColor(
				ResourceUtil.getResId("egame_index_normal", getContext())));
		textView.setMinimumHeight(50);

		footView.setPadding(0, 10, 0, 10);

		progressBar = new ProgressBar(context, null,
				android.R.attr.progressBarStyle);
		progressBar.setVisibility(View.INVISIBLE);

		LayoutParams proParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		proParams.gravity = Gravity.CENTER;
		// A fixed 50 px square replaces the MATCH_PARENT sizes given to the constructor.
		proParams.width = 50;
		proParams.height = 50;
		proParams.rightMargin = 10;
		footView.addView(progressBar, proParams);

		LayoutParams textParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		footView.addView(textView, textParams);

		LayoutParams layout = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layout.setMargins(0, dip2px(5.7f), 0, dip2px(5.7f));
		addView(footView, layout);

		// Measuring with UNSPECIFIED specs gives the row's natural height before it is laid out in
		// any list.
		measureView(footView);
		footViewHight = footView.getMeasuredHeight();
	}

	public static void measureView(View child) {
		if (child == null) {
			return;
		}
		// UNSPECIFIED lets the child take whatever size its content asks for.
		child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
	}

	public void setState(int state) {
		if (state == STATE_READY) {
			footView.setVisibility(View.VISIBLE);
			textView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			textView.setText("点我继续加载");
		} else if (state == STATE_LOADING) {
			footView.setVisibility(View.VISIBLE);
			textView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			textView.setText("努力加载中...");
		} else if (state == STATE_NO) {
			footView.setVisibility(View.VISIBLE);
			textView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			textView.setText("已经到底部啦");
		} else if (state == STATE_EMPTY) {
			footView.setVisibility(View.VISIBLE);
			textView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			textView.setText("已经到底部啦");
		}
	}

	public int getVisiableHeight() {
		// Returns the height stored in the layout params, which is 0 after hide or WRAP_CONTENT
		// (-2) after show, not a measured pixel height.
		LayoutParams lp = (LayoutParams) footView
				.getLayoutParams();
		return lp.height;
	}

	public void hide() {
		LayoutParams lp = (LayoutParams) footView
				.getLayoutParams();
		// Zero height together with GONE collapses the row, so the list keeps no blank space for
		// it.
		lp.height = 0;
		footView.setLayoutParams(lp);
		footView.setVisibility(View.GONE);
		footView.setPadding(0, -lp.height, 0, 0);
	}

	public void show() {
		footView.setVisibility(View.VISIBLE);
		LayoutParams lp = (LayoutParams) footView
				.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		footView.setLayoutParams(lp);
		footView.setPadding(0, 0, 0, 0);
	}
	public int getFooterHeight() {
		return footViewHight;
	}

	public void setVisiableHeight(int height) {
		// Negative heights are clamped to 0, because layout params read -1 and -2 as MATCH_PARENT
		// and WRAP_CONTENT.
		if (height < 0) {
			height = 0;
		}
		LayoutParams lp = (LayoutParams) footView
				.getLayoutParams();
		lp.height = height;
		footView.setLayoutParams(lp);
	}

	public void setFooterProgressBarDrawable(Drawable d) {
		progressBar.setIndeterminateDrawable(d);
	}

	/**
	 * Colors only the inner row, not this outer layout or its margins.
	 */
	public void setBackgroundColor(int color) {
		footView.setBackgroundColor(color);
	}

	protected int dip2px(float dip) {
		float scale = getContext().getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds the result: 5.7 dip at density 1.5 gives 8.55 + 0.5
		// = 9.05, so 9 px.
		return (int) (dip * scale + 0.5f);
	}
}
