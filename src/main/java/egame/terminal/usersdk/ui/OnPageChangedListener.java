package egame.terminal.usersdk.ui;

/**
 * Told by UnderlinePageIndicatorEx which page became current.
 */
public interface OnPageChangedListener {

	void onPageChanged(int position);

}
