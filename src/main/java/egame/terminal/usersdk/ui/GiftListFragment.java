/*
 * Fragment that runs a paged gift list in one of two modes chosen by type, which subclasses set in
 * onInit. Type 3 shows the claim list: GiftListAdapter, pull-to-refresh and load-more, the URL
 * from GiftPage.pageUrl, and GiftListResponseHandler. Any other type shows the user's own gifts:
 * MyGiftListAdapter, load-more only, a URL built with paging parameters, and
 * GiftPageResponseHandler. Both handlers and both load-more callbacks read and write the shared
 * gifts buffer, pageIndex, total and allLoaded, and they switch the loading, list, no-data and
 * error views.
 */
package egame.terminal.usersdk.ui;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import egame.terminal.usersdk.customview.listview.CustomListView;

import java.util.ArrayList;
import java.util.List;

public abstract class GiftListFragment extends Fragment {
	/**
	 * Chooses whether GiftListAdapter gets getAltTag or getDefaultTag.
	 */
	private boolean useAltTag;
	public abstract String getTitle();
	/**
	 * Rows requested per page; the load-more callbacks also use it to check whether the last page
	 * came back full.
	 */
	protected  static final int PAGE_SIZE = 18;
	/**
	 * Buffer for one response: it is cleared before each request, then filled by the handler and
	 * appended to the adapter.
	 */
	protected List gifts;
	protected MyGiftListAdapter adapter;
	GiftListAdapter giftAdapter;
	/**
	 * Read from the server on page 0; once the adapter holds at least this many gifts, allLoaded
	 * is set.
	 */
	protected int total;
	protected CustomListView listView;
	protected LinearLayout loadingLayout;
	protected ImageView progressBar;
	protected LinearLayout noDataLayout;
	protected TextView noDataText;
	protected LinearLayout errorLayout;
	/**
	 * Zero-based page number written into the current_page parameter.
	 */
	protected int pageIndex = 0;
	protected boolean allLoaded = false;
	protected String url;
	/**
	 * giftType goes into the type query parameter, while type picks the layout and mode; both are
	 * read after onInit.
	 */
	protected int giftType;
	protected int type;

	public static String getDefaultTag() {
		return "GG";
	}
	public static String getAltTag() {
		return "GGM";
	}



	/**
	 * The inflated layout must contain all these ids. Both retry images lead to retryLoad.
	 */
	private void bindViews(View rootView) {
		loadingLayout = (LinearLayout) rootView.findViewById(ResourceUtil.getId("ll_loading", getActivity()));
		noDataLayout = (LinearLayout) rootView.findViewById(ResourceUtil.getId("ll_noData", getActivity()));
		errorLayout = (LinearLayout) rootView.findViewById(ResourceUtil.getId("ll_error", getActivity()));
		progressBar = (ImageView) loadingLayout.findViewById(ResourceUtil.getId("progressBar", getActivity()));
		noDataText = (TextView)noDataLayout.findViewById(ResourceUtil.getId("tv_noData", getActivity()));

		View error = rootView.findViewById(ResourceUtil.getId("iv_error", getActivity()));
		error.setOnClickListener(new ErrorRetryClickListener(this));

		View noData = rootView.findViewById(ResourceUtil.getId("iv_noData", getActivity()));
		noData.setOnClickListener(new EmptyRetryClickListener(this));
	}

	protected abstract void onInit();
	
	protected void initGiftView(View rootView) {
		gifts = new ArrayList();
		listView = (CustomListView)rootView.findViewById(ResourceUtil.getId("egame_gift_get_listView", getActivity()));
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setFooterProgressBarDrawable(getActivity().getResources().getDrawable(ResourceUtil.getDrawableId("egame_footer_windmill_anim", getActivity())));
		giftAdapter = new GiftListAdapter(getActivity(), useAltTag?getAltTag():getDefaultTag());
		listView.setAdapter(giftAdapter);
		listView.setListViewListener(new GiftListPullListener(this));
		// Starts the first claim-list request straight away.
		refresh();
	}

	/**
	 * Restarts from page 0 with the unpaged claim URL; the handler clears the adapter when
	 * pageIndex is 0.
	 */
	public void refresh() {
		pageIndex = 0;
		allLoaded = false;
		url = getPageUrl();
		requestGifts();
	}

	/**
	 * This URL is not given paging parameters here, so replacePageParam changes it only if it
	 * already contains current_page.
	 */
	private String getPageUrl() {
		return GiftPage.pageUrl;
	}

	/**
	 * Mode 2 with a progress dialog; the handler appends to gifts, which is emptied here first.
	 */
	public void requestGifts() {
		gifts.clear();
		RequestConfig config = new RequestConfigBuilder().setDialog(DialogFactory.create(getActivity())).setRequestType(0).setTimeout(2000).setMode(2).build();
		HttpRequester.getInstance().request(url, config, new GiftListResponseHandler(this));
	}

	/**
	 * Clears the data of whichever adapters exist and restores the paging state, but sends no
	 * request.
	 */
	public void reset() {
		if (adapter != null) {
			adapter.getGifts().clear();
			adapter.notifyDataSetChanged();
		}

		if (giftAdapter != null) {
			url = getPageUrl();
			giftAdapter.getGifts().clear();
			giftAdapter.notifyDataSetChanged();
		}

		pageIndex = 0;
		allLoaded = false;
	}

	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		// Runs first so that type and giftType are set before the branch below.
		onInit();
		View rootView;
		if(type != 3) {
			rootView =	inflater.inflate(ResourceUtil.getLayoutId("egame_my_gift_fragment", getActivity()), null);
			initListView(rootView);
		} else {
			rootView = inflater.inflate(ResourceUtil.getLayoutId("egame_gift_get", getActivity()), null);
			initGiftView(rootView);
		}

		bindViews(rootView);
		// The list stays hidden until a non-empty response calls showList.
		listView.setVisibility(View.GONE);
		showLoading();

		return rootView;
	}

	public void initListView(View rootView) {
		// A rebuilt tab starts again from the first page, as refresh() does for the claim tab.
		pageIndex = 0;
		allLoaded = false;
		gifts = new ArrayList();
		listView = (CustomListView)(rootView.findViewById(ResourceUtil.getId("egame_my_gift_fragment_listView", getActivity())));
		rootView.findViewById(ResourceUtil.getId("egame_user_gfload", getActivity()));
		// Only load-more applies here; GiftPullListener.onRefresh does nothing.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(true);
		listView.setFooterProgressBarDrawable(getActivity().getResources().getDrawable(ResourceUtil.getDrawableId("egame_footer_windmill_anim", getActivity())));
		adapter = new MyGiftListAdapter(getActivity(), type);
		listView.setAdapter(adapter);
		onInit();
		setLoadMoreListener();
		requestGiftPage();
	}

	/**
	 * The URL is rebuilt from pageIndex on every call.
	 */
	public void requestGiftPage() {
		gifts.clear();
		url = buildUrl();
		RequestConfig config = new RequestConfigBuilder().setRequestType(0).setTimeout(2000).setDialog(DialogFactory.create(getActivity())).setMode(2).build();
		HttpRequester.getInstance().request(url, config, new GiftPageResponseHandler(this));
	}

	private void setLoadMoreListener() {
		listView.setListViewListener(new GiftPullListener(this));
	}

	/**
	 * Example: pageIndex 2 and giftType 1 give the base URL plus
	 * "&current_page=2&rows_of_page=18&type=1".
	 */
	public String buildUrl() {
		url = buildBaseUrl() + "&current_page=" + pageIndex + "&rows_of_page="+ PAGE_SIZE+
				"&type="+giftType;
		return url;
	}

	private String buildBaseUrl() {
		StringBuilder urlBuffer = new StringBuilder();
		urlBuffer.append("https://").append(SdkConfig.giftApiHost).append("/api/v2/mobile/gift/my_gift.json?")
				.append("game_id=")
				.append(SdkConfig.gameId);
		return urlBuffer.toString();
	}

	/**
	 * GiftPage.pageType 0 reloads the claim list and 1 or 2 reload the own-gift list; any other
	 * value does nothing.
	 */
	final void retryLoad() {
		if(GiftPage.pageType == 0) {
			showLoading();
			requestGifts();
		} else if (GiftPage.pageType == 1 || GiftPage.pageType == 2) {
			showLoading();
			requestGiftPage();
		}
	}

	/**
	 * Example: with pageIndex 1, "current_page=0" becomes "current_page=1". Only the digits after
	 * the parameter are replaced.
	 */
	final void replacePageParam() {
		if (url.contains("current_page")) {
			url = url.replaceAll("current_page=[0-9]*", "current_page=" + pageIndex);
		}
	}

	/**
	 * Leaves the list's visibility unchanged and restarts the animation on each call.
	 */
	public void showLoading() {
		loadingLayout.setVisibility(View.VISIBLE);
		progressBar.setBackgroundResource(ResourceUtil.getAnimId("egame_play_anim_set", getActivity()));
		AnimationDrawable animLoading =  (AnimationDrawable)progressBar.getBackground();
		animLoading.start();
		noDataLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.GONE);
	}

	public void showList() {
		loadingLayout.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}

	/**
	 * Assumes showLoading has already set the animation as the progress bar's background, since
	 * the cast relies on it.
	 */
	public void showNoData() {
		AnimationDrawable animLoading =  (AnimationDrawable)progressBar.getBackground();
		animLoading.stop();
		loadingLayout.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.GONE);
	}

	/**
	 * Reuses showNoData to stop the animation and hide loading, then shows the error layout in
	 * place of the no-data layout.
	 */
	public void showError() {
		showNoData();
		noDataLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
	}

}
