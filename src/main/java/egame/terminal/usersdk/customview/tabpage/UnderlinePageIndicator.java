/*
 * Draws a bar one page wide under the ViewPager's current position and slides it by the scroll
 * offset while pages move. setViewPager makes this view the pager's only page-change listener.
 * onPageScrolled and onPageSelected update mCurrentPage and mPositionOffset and redraw, then
 * forward each event to the listener given to setOnPageChangeListener. When mFades is on, the bar
 * is made opaque while it moves and FadeRunnable is posted after mFadeDelay once it stops.
 */
package egame.terminal.usersdk.customview.tabpage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import egame.terminal.usersdk.ui.FadeRunnable;
import egame.terminal.usersdk.ui.PageIndicatorRunnable;
import egame.terminal.usersdk.ui.TabPageChangeListener;

/**
 * 横线指示器 在当前页对应的位置画一条横线 随页面滑动 静止后渐隐
 */
public class UnderlinePageIndicator extends View implements TabPageChangeListener {

    /**
     * Assumed interval of one fade frame, used only to size mFadeBy.
     */
    private static final int FADE_FRAME_MS = 30;

    public final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public boolean mFades = true;
    private int mFadeDelay = 300;
    /**
     * 400 / 30 is 13 in integer math, so each step lowers alpha by 255 / 13 = 19 and the fade
     * takes about 13 steps.
     */
    public int mFadeBy = 0xFF / (400 / FADE_FRAME_MS);
    protected ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mScrollState;
    private int mCurrentPage;
    private float mPositionOffset;
    public Runnable mFadeRunnable = new FadeRunnable(this);

    public UnderlinePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnderlinePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Opaque default colour; callers can change mPaint directly since it is public.
        mPaint.setColor(0xFF33B5E5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mViewPager == null) {
            return;
        }
        final int count = mViewPager.getAdapter().getCount();
        if (count == 0) {
            return;
        }
        final int paddingLeft = getPaddingLeft();
        // Example: width 300, no padding, 3 pages gives pageWidth 100; on page 1 with offset 0.5
        // the bar spans 150 to 250.
        final float pageWidth = (getWidth() - paddingLeft - getPaddingRight()) / (1f * count);
        final float left = paddingLeft + pageWidth * (mCurrentPage + mPositionOffset);
        canvas.drawRect(left, getPaddingTop(), left + pageWidth, getHeight() - getPaddingBottom(), mPaint);
    }

    public void setViewPager(ViewPager viewPager) {
        if (mViewPager == viewPager) {
            return;
        }
        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        mViewPager = viewPager;
        // Replaces any listener already on the pager, so others must register on this indicator to
        // keep receiving events.
        mViewPager.setOnPageChangeListener(this);
        invalidate();
        // Posted so it runs after the current layout pass.
        post(new PageIndicatorRunnable(this));
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        mScrollState = state;
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mCurrentPage = position;
        mPositionOffset = positionOffset;
        if (mFades) {
            // 滑动中横线完全显示 停下后延时渐隐
            if (positionOffsetPixels > 0) {
                removeCallbacks(mFadeRunnable);
                mPaint.setAlpha(0xFF);
            } else if (mScrollState != ViewPager.SCROLL_STATE_DRAGGING) {
                postDelayed(mFadeRunnable, mFadeDelay);
            }
        }
        invalidate();
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // While scrolling, onPageScrolled already tracks the position, so the jump to the new page
        // is applied here only when idle.
        if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            mCurrentPage = position;
            mPositionOffset = 0;
            invalidate();
            // Called directly, not posted, so the first fade step happens at once.
            mFadeRunnable.run();
        }
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }
}
