/*
 * Extends ListView with pull-down refresh and load-more. A header view is added at construction
 * and grows as the user drags down at the top of the list. A footer is added on the first
 * setAdapter call and shows loading progress. On release, a header pulled to its full height
 * starts a refresh through the listener's onRefresh, and a Scroller then animates the header back
 * through computeScroll. Load-more starts when the user drags or flings past the last item, and it
 * calls onLoadMore. Callers end each phase with stopRefresh or stopLoadMore, which compare the
 * adapter count with a saved count to pick the footer state.
 */
package egame.terminal.usersdk.customview.listview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Scroller;

import egame.terminal.usersdk.ui.CustomListLoadMoreListener;
import egame.terminal.usersdk.ui.ListViewRefreshListener;

public class CustomListView extends ListView implements OnScrollListener {
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;
	private int mScrollBack;
	private static final int SCROLLBACK_HEADER = 0;
	private static final int SCROLL_DURATION = 300;
	/**
	 * Finger travel is divided by this before it is added to the header, so dragging 30 px grows
	 * the header by 20 px.
	 */
	private static final float OFFSET_RADIO = 1.5f;
	/**
	 * -1 means there is no previous touch position; onTouchEvent seeds it from the first event and
	 * resets it on ACTION_UP.
	 */
	private float mLastY = -1;
	private Scroller mScroller;
	private ScrollView parentView;
	private ListViewHeader mHeaderView;
	private int mHeaderViewHeight;
	private ListViewFoot footView;
	private boolean mIsFooterReady = false;
	private boolean isLoading = false;
	private boolean mEnablePullLoad = true;
	/**
	 * Total item count from onScroll, header and footer included; it is compared with the last
	 * visible position to detect the end of the list.
	 */
	private int mTotalItemCount;
	private ListViewRefreshListener listViewListener = null;
	private ListAdapter mAdapter = null;
	private int firstVisiblePosition;
	private int startY;
	private int distance;
	private int count = 0;
	private ViewGroup parentScrollView = null;
	private boolean mHasParent = false;
	private static final boolean DEBUG_MODE = false;

	public CustomListView(Context context) {
		super(context);
		inintView(context);
	}

	public CustomListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inintView(context);
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inintView(context);
	}

	/**
	 * The footer is created before the header, but only the header is attached here; the footer is
	 * attached in setAdapter.
	 */
	private void inintView(Context context) {
		mScroller = new Scroller(getContext(), new DecelerateInterpolator());
		super.setOnScrollListener(this);
		inintFootView(context);
		inintHeadView(context);
	}

	private void inintHeadView(Context context) {
		mHeaderView = new ListViewHeader(context);
		mHeaderViewHeight = mHeaderView.getHeaderHeight();
		mHeaderView.setGravity(Gravity.BOTTOM);
		super.addHeaderView(mHeaderView);
	}

	private void inintFootView(Context context) {
		footView = new ListViewFoot(context);
		footView.hide();
	}

	/**
	 * Adds the footer only on the first call, and before super.setAdapter, because ListView on
	 * older platforms accepts footers only before an adapter is set.
	 */
	public void setAdapter(ListAdapter adapter) {
		mAdapter = adapter;
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			footView.setGravity(Gravity.TOP);
			addFooterView(footView);
		}
		super.setAdapter(adapter);
	}

	public boolean onTouchEvent(MotionEvent ev) {
		// Seeds mLastY when this view did not see ACTION_DOWN, so the first move has a zero delta.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = (int) ev.getRawY();
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (parentView != null) {
				distance = (int) (ev.getRawY() - startY);
				if (distance > 0 && firstVisiblePosition == 0) {
					setParentScrollAble(false);
				}
			}

			if (!mPullRefreshing) {
				if (!isLoading) {
					// deltaY is positive when the finger moves down; mLastY is updated on every
					// move, so each delta covers only the last step.
					final float deltaY = ev.getRawY() - mLastY;
					mLastY = ev.getRawY();
					// Resizes the header while it is already open, or while the finger moves down
					// at the top of the list; otherwise an upward drag with the last item showing
					// starts a load.
					if ((mHeaderView.getVisiableHeight() > 0 || deltaY > 0)
							&& getFirstVisiblePosition() == 0
							&& mEnablePullRefresh) {
						updateHeaderHeight(deltaY / OFFSET_RADIO);
					} else if (mEnablePullLoad && !isLoading
							&& getLastVisiblePosition() == mTotalItemCount - 1
							&& deltaY < 0) {
						startLoadMore();
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// A release with the header open to at least its full height starts one refresh;
			// mPullRefreshing blocks repeat calls until stopRefresh.
			if ((getFirstVisiblePosition() == 0) && mEnablePullRefresh
					&& mHeaderView.getVisiableHeight() >= mHeaderViewHeight) {
				if (!mPullRefreshing) {
					mPullRefreshing = true;
					mHeaderView.setState(2);
					if (listViewListener != null) {
						listViewListener.onRefresh();
					}
				}
			}

			if (mEnablePullRefresh) {
				// After release the header animates either fully closed or, while refreshing, back
				// to its full height.
				resetHeaderHeight();
			}
			mLastY = -1;
			distance = 0;
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * When a parent was set with setParentView, a touch down asks that parent to stop intercepting
	 * so the list gets the drag, and a cancel gives the parent its touch handling back.
	 */
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mHasParent) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				setParentScrollAble(false);
				break;
			case MotionEvent.ACTION_CANCEL:
				setParentScrollAble(true);
				break;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A fling that reaches the last adapter position starts a load, but only when neither a
		// load nor a refresh is running.
		if (scrollState == OnScrollListener.SCROLL_STATE_FLING
				&& getLastVisiblePosition() == getCount() - 1 && !isLoading
				&& !mPullRefreshing && mEnablePullLoad) {
			isLoading = true;
			startLoadMore();
		}
	}

	public void setListViewListener(
			ListViewRefreshListener listViewListener) {
		this.listViewListener = listViewListener;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisiblePosition = firstVisibleItem;
		mTotalItemCount = totalItemCount;
	}

	private void updateHeaderHeight(float delta) {
		// delta may be negative, which shrinks the header; the new height is passed on unclamped.
		int newHeight = (int) delta + mHeaderView.getVisiableHeight();

		mHeaderView.setVisiableHeight(newHeight);
		if (mEnablePullRefresh && !mPullRefreshing) {
			if (mHeaderView.getVisiableHeight() >= mHeaderViewHeight) {
				mHeaderView.setState(1);
			} else {
				mHeaderView.setState(0);
			}
		}
		// Keeps the list pinned to the header while it resizes.
		setSelection(0);
	}

	private void resetHeaderHeight() {
		int height = mHeaderView.getVisiableHeight();
		// With mHeaderViewHeight 100: height 150 while not refreshing scrolls from 150 to 0;
		// height 150 while refreshing scrolls by -50 to 100; height exactly 100 while refreshing
		// starts no animation.
		if (height < mHeaderViewHeight || !mPullRefreshing) {
			mScrollBack = SCROLLBACK_HEADER;
			mScroller.startScroll(0, height, 0, -1 * height, SCROLL_DURATION);
		} else if (height > mHeaderViewHeight) {
			if (mPullRefreshing) {
				mScrollBack = SCROLLBACK_HEADER;
				mScroller.startScroll(0, height, 0, -(height - mHeaderViewHeight),
						SCROLL_DURATION);
			}
		}
		// invalidate leads to computeScroll, which applies the Scroller's positions.
		invalidate();
	}

	public void computeScroll() {
		// On each frame while the Scroller runs, its current y is copied into the header height
		// and another frame is requested.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLLBACK_HEADER) {
				mHeaderView.setVisiableHeight(mScroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	public boolean getFreshState() {
		return mPullRefreshing;
	}

	public void setFreshState(boolean refreshing) {
		mPullRefreshing = refreshing;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// The header is removed from the list only above GINGERBREAD_MR1; on lower levels it is
		// only hidden. Enabling again only makes it visible and does not add it back.
		if (!mEnablePullRefresh) {
			mHeaderView.setVisibility(View.GONE);
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				removeHeaderView(mHeaderView);
			}
		} else {
			mHeaderView.setVisibility(View.VISIBLE);
		}
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			resetHeaderHeight();
		}
		// The adapter must already be set. This count, like the one startLoadMore saves, is the
		// baseline that stopLoadMore compares against.
		count = mAdapter.getCount();

		// An empty adapter after a refresh shows STATE_EMPTY on the footer; otherwise the footer
		// shows STATE_READY.
		if (count > 0) {
			footView.setState(ListViewFoot.STATE_READY);
		} else {
			footView.setState(ListViewFoot.STATE_EMPTY);
		}
	}

	/**
	 * Enabling also clears mPullRefreshing and makes the footer clickable through a
	 * CustomListLoadMoreListener that is given this view.
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!mEnablePullLoad) {
			footView.hide();
			footView.setOnClickListener(null);
		} else {
			mPullRefreshing = false;
			footView.setState(ListViewFoot.STATE_READY);
			footView.setOnClickListener(new CustomListLoadMoreListener(this));
		}
	}

	/**
	 * An adapter must be set, because its count is saved for stopLoadMore; the footer is shown
	 * even when no listener is set.
	 */
	public final void startLoadMore() {
		footView.show();
		isLoading = true;
		count = mAdapter.getCount();
		footView.setState(ListViewFoot.STATE_LOADING);
		if (listViewListener != null) {
			listViewListener.onLoadMore();
		}
	}

	public void setParentView(ViewGroup scroll) {
		mHasParent = true;
		this.parentScrollView = scroll;
	}

	protected void setParentScrollAble(boolean flag) {
		if (parentScrollView != null) {
			// flag true lets the parent intercept touches again; false keeps touches with this
			// list.
			parentScrollView.requestDisallowInterceptTouchEvent(!flag);
		}
	}

	public void stopLoadMore() {
		isLoading = false;
		int c = mAdapter.getCount();
		// Compares against the count saved when this load started (or at the last stopRefresh).
		// More items hide the footer; the same number shows STATE_NO.
		if (c > this.count) {
			footView.hide();
		} else if (c == this.count) {
			footView.setState(ListViewFoot.STATE_NO);
		} else if (c == 0) {
			footView.setState(ListViewFoot.STATE_EMPTY);
		}
	}

	public void setHeadTextSize(int dip_value) {
		mHeaderView.setTextSize(dip_value);
	}

	public void setHeadTextColor(int color) {
		mHeaderView.setTextColor(color);
	}

	@Deprecated
	public ProgressBar getHeaderProgressBar() {
		return mHeaderView.getHeaderProgressBar();
	}

	public void setHeadArrowImage(Bitmap b) {
		mHeaderView.setarrowImageView(b);
	}

	public void setHeadArrowImage(int res_id) {
		mHeaderView.setarrowImageView(res_id);
	}

	public void setHeadBackgroundColor(int color) {
		mHeaderView.setBackgroundColor(color);
	}

	public void setHeaderProgressBarDrawable(Drawable indeterminateDrawable) {
		mHeaderView.setHeaderProgressBarDrawable(indeterminateDrawable);
	}

	public void setFooterProgressBarDrawable(Drawable indeterminateDrawable) {
		footView.setFooterProgressBarDrawable(indeterminateDrawable);
	}

	public void setFootBackgroundColor(int color) {
		footView.setBackgroundColor(color);
	}
}
