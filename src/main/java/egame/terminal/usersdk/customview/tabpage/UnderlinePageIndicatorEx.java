/*
 * Underline tab indicator that binds to a ViewPager and passes each page selection on to an
 * OnPageChangedListener set through setChangedInterface. setViewPager stores the pager, redraws,
 * and posts a PageIndicatorRunnable to run on the view's message queue after the current pass.
 */
package egame.terminal.usersdk.customview.tabpage;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import egame.terminal.usersdk.ui.OnPageChangedListener;
import egame.terminal.usersdk.ui.PageIndicatorRunnable;

/**
 * 横线指示器扩展类 补充viewpager的pagerindicator组件不能监听事件的问题
 */
public class UnderlinePageIndicatorEx extends UnderlinePageIndicator {

    private OnPageChangedListener changedInterface;

    public UnderlinePageIndicatorEx(final Context context) {
        super(context, null);
    }

    public UnderlinePageIndicatorEx(final Context context,
                                    final AttributeSet attrs) {
        super(context, attrs);
    }

    public UnderlinePageIndicatorEx(final Context context,
                                    final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setViewPager(final ViewPager view) {
        // Binding the same pager again does nothing. A pager without an adapter is rejected with
        // IllegalStateException before any field changes, so mViewPager keeps its old value.
        if (mViewPager == view) {
            return;
        }
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        mViewPager = view;
        invalidate();
        post(new PageIndicatorRunnable(this));
    }

    public OnPageChangedListener getChangedInterface() {
        return changedInterface;
    }

    public void setChangedInterface(OnPageChangedListener changedInterface) {
        this.changedInterface = changedInterface;
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        // The listener must be set before the first page change; with none set, this call throws
        // NullPointerException.
        changedInterface.onPageChanged(position);
    }

}
