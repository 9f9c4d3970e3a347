/*
 * Plain data holder for one panel entry: its icon and texts, layout values for its view, a tag and
 * action string, and two SubPanel handlers, subPanel and subItem.
 */
package egame.terminal.usersdk.ui;

import android.view.View;
import android.widget.FrameLayout;

public class PanelItem {

    public int iconRes;
    public String title;
    public String subtitle;
    public SubPanel subPanel;
    public String tag;

    //view
    public View view;
    public int width;
    public int height;
    public int gravity;
    public FrameLayout.LayoutParams layoutParams;
    public String action;
    public int marginTop;
    public int marginBottom;

    //sub item
    public SubPanel subItem;
}
