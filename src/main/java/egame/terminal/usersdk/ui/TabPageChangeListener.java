/*
 * Marker interface that adds nothing to ViewPager.OnPageChangeListener.
 */
package egame.terminal.usersdk.ui;

import android.support.v4.view.ViewPager;

public interface TabPageChangeListener extends ViewPager.OnPageChangeListener {

}
