/*
 * A tab label for TabPageIndicator, styled with vpiTabPageIndicatorStyle. It carries its tab
 * position and caps its width at the indicator's mMaxTabWidth.
 */
package egame.terminal.usersdk.ui;

import android.content.Context;
import android.widget.TextView;

import egame.terminal.usersdk.customview.tabpage.TabPageIndicator;

public class TabView extends TextView {
	
	final TabPageIndicator indicator;
	
    private int index;

    public TabView(TabPageIndicator indicator, Context context) {
        super(context, null, ResourceUtil.getStyleId("vpiTabPageIndicatorStyle",
                context));
    	this.indicator = indicator;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // When mMaxTabWidth is positive and the natural width exceeds it, the tab is measured
        // again at exactly that width. A cap of 200 with a natural width of 260 gives 200, and a
        // cap of 0 turns the limit off.
        if (indicator.mMaxTabWidth > 0 && getMeasuredWidth() > indicator.mMaxTabWidth) {
            super.onMeasure(MeasureSpec.makeMeasureSpec(indicator.mMaxTabWidth, MeasureSpec.EXACTLY),
                    heightMeasureSpec);
        }
    }

    public int getIndex() {
        return index;
    }

    /**
     * Static setter that returns the index it stored, so callers can set and use it in one
     * expression.
     */
    public static int setIndex(TabView tabView, int index) {
        tabView.index = index;
        return index;
    }
}
