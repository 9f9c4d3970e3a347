/*
 * Builds the gift page's three tabs as list fragments in a ViewPager, with a tab indicator and an
 * underline indicator bound to that pager. initView must run before onPageChanged or refresh,
 * since both read the fragment list and the pager it creates. The static pageUrl and pageType are
 * shared with the fragments: pageUrl is rebuilt from url before each load, and pageType follows
 * the selected tab.
 */
package egame.terminal.usersdk.ui;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import egame.terminal.usersdk.customview.tabpage.TabPageIndicator;
import egame.terminal.usersdk.customview.tabpage.UnderlinePageIndicatorEx;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼包页面：领取礼包、我的礼包、我的淘号三个标签，ViewPager加标签指示器
 */
public class GiftPage extends BasePage implements OnPageChangedListener {

	private static GiftPage instance;

	/** 浮标配置(832)下发的礼包列表地址 */
	public static String url;
	/** 礼包列表实际请求的地址：url加上分页参数 */
	public static String pageUrl;
	/** 当前标签：0 领取礼包，1 我的礼包，2 我的淘号 */
	public static int pageType;

	private FragmentActivity fragmentActivity;
	private List fragments;
	private ViewPager viewPager;

	public static GiftPage getInstance(FragmentActivity activity) {
		// A new page is built when the caller's activity differs from the cached one, so the
		// fragments go to the current activity's fragment manager.
		if (instance == null || instance.fragmentActivity != activity) {
			instance = new GiftPage(activity);
		}
		return instance;
	}

	protected GiftPage(FragmentActivity activity) {
		super(activity);
		fragmentActivity = activity;
	}

	public void initView(View view) {
		this.contentView = view;
		pageUrl = buildPageUrl();
		pageType = 0;
		fragments = new ArrayList();
		// Pager position 0 holds type 3, position 1 holds type 1 and position 2 holds type 2, so
		// pageType, which is the position, is not the fragment's type.
		fragments.add(GiftTabFragment.newInstance(3, getString("egame_gift_tab_get")));
		fragments.add(GiftTabFragment.newInstance(1, getString("egame_gift_tab_mine")));
		fragments.add(GiftTabFragment.newInstance(2, getString("egame_gift_tab_search")));
		viewPager = (ViewPager) findViewByName("egame_gift_viewpager");
		viewPager.setAdapter(new FragmentTabAdapter(fragmentActivity.getSupportFragmentManager(), fragments));

		TabPageIndicator tabIndicator = (TabPageIndicator) findViewByName("egame_gift_tab_indicator");
		UnderlinePageIndicatorEx underline = (UnderlinePageIndicatorEx) findViewByName("egame_gift_underline");
		tabIndicator.setViewPager(viewPager);
		underline.setViewPager(viewPager);
		// The underline reports each page change back through onPageChanged.
		underline.setChangedInterface(this);
		// 标签指示器占用了viewpager的监听，由它把页面事件转给横线
		tabIndicator.setOnPageChangeListener(underline);
	}

	private String getString(String name) {
		return fragmentActivity.getString(ResourceUtil.getStringId(name, fragmentActivity));
	}

	/**
	 * 分页时替换current_page的值，所以地址里没有时补上第0页和每页条数
	 */
	private static String buildPageUrl() {
		// A null url stays null, and a url that already carries current_page is kept. For example,
		// "a/list?id=5" becomes "a/list?id=5&current_page=0&rows_of_page=" plus PAGE_SIZE; a url
		// without '?' gets '?' instead of '&'.
		if (url == null || url.contains("current_page=")) {
			return url;
		}
		return url + (url.contains("?") ? "&" : "?") + "current_page=0&rows_of_page="
				+ GiftListFragment.PAGE_SIZE;
	}

	public void onPageChanged(int position) {
		pageType = position;
		// 刚创建的标签已在加载自己的列表，不再重复请求
		if (((GiftListFragment) fragments.get(position)).loadingLayout.getVisibility() != View.VISIBLE) {
			refresh();
		}
	}

	/**
	 * 切换标签、从礼包详情返回时重新加载当前标签的列表
	 */
	public void refresh() {
		pageUrl = buildPageUrl();
		// The fragment is chosen by the pager's current item, not by pageType.
		GiftListFragment fragment = (GiftListFragment) fragments.get(viewPager.getCurrentItem());
		fragment.reset();
		fragment.retryLoad();
	}

	public void release() {
		// With instance cleared, the next getInstance builds a new page even for the same
		// activity; url is kept.
		instance = null;
		fragments = null;
		pageType = 0;
	}

}
