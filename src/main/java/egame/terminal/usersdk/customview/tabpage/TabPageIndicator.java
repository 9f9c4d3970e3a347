/*
 * Keeps a row of tabs in a horizontal scroll view in step with a ViewPager. setViewPager registers
 * the indicator as the pager's page-change listener and builds one tab per adapter page through
 * notifyDataSetChanged. A tab click goes through TabClickListener, and page selection comes back
 * through onPageSelected. Both paths end in setCurrentItem, which moves the pager and marks the
 * matching tab selected. Scroll events are passed on to the listener given to
 * setOnPageChangeListener.
 */
package egame.terminal.usersdk.customview.tabpage;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import egame.terminal.usersdk.ui.ResourceUtil;
import egame.terminal.usersdk.ui.TabClickListener;
import egame.terminal.usersdk.ui.TabPageChangeListener;
import egame.terminal.usersdk.ui.TabView;

/**
 * 标签页指示器 一页一个标签 点击标签切换viewpager 页面切换时选中对应标签
 */
public class TabPageIndicator extends HorizontalScrollView implements TabPageChangeListener {

    public interface OnTabReselectedListener {
        void onTabReselected(int position);
    }

    private final LinearLayout mTabLayout;
    public ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    public int mMaxTabWidth;
    private int mSelectedTabIndex;
    public OnTabReselectedListener mTabReselectedListener;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mTabLayout = new LinearLayout(context);
        addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an exact width the scroll view stretches its content to fill the viewport, so the
        // equal-weight tabs share the whole width instead of wrapping their text.
        final boolean lockedExpanded = widthMode == MeasureSpec.EXACTLY;
        setFillViewport(lockedExpanded);

        // 多于两个标签时每个最多占40%宽度 两个时各占一半
        final int childCount = mTabLayout.getChildCount();
        // Example: a width of 1000 gives 400 per tab for three or more tabs and 500 each for two.
        // One tab, or an unspecified width, gives -1.
        if (childCount > 1 && (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {
            if (childCount > 2) {
                mMaxTabWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.4f);
            } else {
                mMaxTabWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
            }
        } else {
            mMaxTabWidth = -1;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setViewPager(ViewPager view) {
        // Rebinding the same pager returns early, so tabs are not rebuilt and the listener is not
        // set again.
        if (mViewPager == view) {
            return;
        }
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        mViewPager = view;
        // The pager keeps only this listener, so other code that needs page events must register
        // through setOnPageChangeListener on the indicator, which forwards them.
        view.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        // Tabs are rebuilt from scratch on every call, so the count always follows the adapter's
        // current getCount.
        mTabLayout.removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        final int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            TabView tabView = new TabView(this, getContext());
            TabView.setIndex(tabView, i);
            tabView.setFocusable(true);
            tabView.setGravity(Gravity.CENTER);
            tabView.setTextColor(getResources().getColorStateList(
                    ResourceUtil.getResId("egame_gift_tab_text", getContext())));
            tabView.setOnClickListener(new TabClickListener(this));
            tabView.setText(title == null ? "" : title);
            // Zero width with weight 1 gives every tab an equal share of the row.
            mTabLayout.addView(tabView, new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        if (mSelectedTabIndex > count) {
            mSelectedTabIndex = count - 1;
        }
        // Reapplies the kept index to the freshly built tabs, which also moves the pager to that
        // page.
        setCurrentItem(mSelectedTabIndex);
        requestLayout();
    }

    public void setCurrentItem(int item) {
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        // The index is stored before the loop, so a later notifyDataSetChanged restores the same
        // tab.
        mSelectedTabIndex = item;
        mViewPager.setCurrentItem(item);
        final int tabCount = mTabLayout.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            // Exactly one tab is selected, the one whose index equals item; any item outside
            // 0..tabCount-1 leaves every tab unselected.
            mTabLayout.getChildAt(i).setSelected(i == item);
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Routes pager swipes through the same path as tab clicks. Calling the pager's
        // setCurrentItem for the page it is already on leaves it in place.
        setCurrentItem(position);
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }
}
