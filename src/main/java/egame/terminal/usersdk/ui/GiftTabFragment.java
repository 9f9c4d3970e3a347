package egame.terminal.usersdk.ui;

import android.os.Bundle;

/**
 * One tab of the gift page. type 3 lists the gifts to claim; 1 and 2 list the user's own gifts
 * (1 = got, showing the got period; 2 = found by search). giftType is my_gift.json's type.
 */
public class GiftTabFragment extends GiftListFragment {

	static GiftTabFragment newInstance(int type, String title) {
		GiftTabFragment fragment = new GiftTabFragment();
		Bundle args = new Bundle();
		args.putInt("type", type);
		args.putString("title", title);
		fragment.setArguments(args);
		return fragment;
	}

	public String getTitle() {
		return getArguments().getString("title");
	}

	protected void onInit() {
		type = getArguments().getInt("type");
		giftType = type;
	}

}
