/*
 * Builds the pull-to-refresh header in code: a centred row with an arrow, a hidden spinner and a
 * hint text, wrapped in a container whose layout height is the part of the header that shows. A
 * list drives it by calling setVisiableHeight as the finger moves and setState as the pull passes
 * the threshold. getHeaderHeight reports the row's full measured height, which the list can use as
 * that threshold or as the height to hold while refreshing.
 */
package egame.terminal.usersdk.customview.listview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Pull-down header: a row holding an arrow, a spinner and a hint, inside a container whose height
 * is the visible height. setState takes 0 (pull to refresh), 1 (release to refresh) or 2
 * (refreshing).
 */
public class ListViewHeader extends LinearLayout {

	private LinearLayout container;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView hintTextView;
	private int headerHeight;
	/**
	 * Starts at -1 so the first setState(0) in initView is not skipped by the equal-state check
	 * and does set the hint text.
	 */
	private int state = -1;

	public ListViewHeader(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.HORIZONTAL);
		content.setGravity(Gravity.CENTER);
		content.setPadding(0, 10, 0, 10);

		arrowImageView = new ImageView(context);
		content.addView(arrowImageView, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));

		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyle);
		progressBar.setVisibility(View.GONE);
		// Raw pixels, as in ListViewFoot.
		LayoutParams proParams = new LayoutParams(50, 50);
		proParams.rightMargin = 10;
		content.addView(progressBar, proParams);

		hintTextView = new TextView(context);
		hintTextView.setGravity(Gravity.CENTER_VERTICAL);
		hintTextView.setMinimumHeight(50);
		content.addView(hintTextView, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		// Runs before the row is measured, so the measured height includes the hint text.
		setState(0);

		// The container starts at height 0, so the header is hidden until pulled.
		container = new LinearLayout(context);
		// Bottom gravity keeps the row pinned to the container's lower edge, so a partial pull
		// reveals the bottom of the row first.
		container.setGravity(Gravity.BOTTOM);
		container.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

		// Measured once here, so later setTextSize or image changes do not update headerHeight.
		ListViewFoot.measureView(content);
		headerHeight = content.getMeasuredHeight();
	}

	public int getHeaderHeight() {
		return headerHeight;
	}

	public int getVisiableHeight() {
		// Reads the layout height rather than the drawn height, so it returns the last value set
		// even before a layout pass runs.
		return container.getLayoutParams().height;
	}

	public void setVisiableHeight(int height) {
		// Negative heights are clamped, so an over-scroll upward of, say, -30 leaves the header at
		// 0 instead of failing layout.
		if (height < 0) {
			height = 0;
		}
		LayoutParams lp = (LayoutParams) container.getLayoutParams();
		lp.height = height;
		container.setLayoutParams(lp);
	}

	public void setState(int state) {
		// Repeated calls with the same state return early, so the hint and visibility are not
		// reset on every move event.
		if (state == this.state) {
			return;
		}
		this.state = state;
		// Only state 2 swaps the arrow for the spinner; any other value, including unknown ones,
		// shows the arrow and leaves the hint text unchanged if it is not 0 or 1.
		arrowImageView.setVisibility(state == 2 ? View.GONE : View.VISIBLE);
		progressBar.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
		if (state == 0) {
			hintTextView.setText("下拉刷新");
		} else if (state == 1) {
			hintTextView.setText("松开刷新");
		} else if (state == 2) {
			hintTextView.setText("正在刷新...");
		}
	}

	public void setTextSize(int size) {
		hintTextView.setTextSize(size);
	}

	public void setTextColor(int color) {
		hintTextView.setTextColor(color);
	}

	public ProgressBar getHeaderProgressBar() {
		return progressBar;
	}

	public void setarrowImageView(Bitmap bitmap) {
		arrowImageView.setImageBitmap(bitmap);
	}

	public void setarrowImageView(int resId) {
		arrowImageView.setImageResource(resId);
	}

	public void setHeaderProgressBarDrawable(Drawable d) {
		progressBar.setIndeterminateDrawable(d);
	}
}
