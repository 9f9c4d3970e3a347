/*
 * Pager adapter over a list of fragments. The page count and the pages come straight from the
 * list, and each page title comes from the item cast to GiftListFragment. Every element must
 * therefore be a GiftListFragment, or getPageTitle throws ClassCastException.
 */
package egame.terminal.usersdk.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentTabAdapter extends FragmentPagerAdapter {
	
	private List fragments;
	
	public FragmentTabAdapter(FragmentManager fm, List fragments) {
		super(fm);
		this.fragments = fragments;
	}
	
	public int getCount() {
		return fragments.size();
	}
	
	public CharSequence getPageTitle(int position) {
		GiftListFragment f = (GiftListFragment) fragments.get(position);
		return f.getTitle();
	}

	public Fragment getItem(int position) {
		return (Fragment) fragments.get(position);
	}

}
