package egame.terminal.usersdk.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 加载页面：加载中 / 暂无数据 / 出错 三种状态，盖在各页面之上
 */
public class LoadingView extends BasePage {

	private static LoadingView instance;

	/**
	 * One instance for all activities; initView binds it to each new centre's views.
	 */
	public static LoadingView getInstance(Activity activity) {
		if (instance == null) {
			instance = new LoadingView(activity);
		}
		return instance;
	}

	protected LoadingView(Activity activity) {
		super(activity);
	}

	/**
	 * Binds the fields that BasePage.showLoading and showEmpty switch.
	 */
	public void initView(View view) {
		this.contentView = view;
		container = (LinearLayout) findViewByName("ll_loading");
		background = (ImageView) findViewByName("progressBar");
		emptyLayout = (LinearLayout) findViewByName("ll_noData");
		errorLayout = (LinearLayout) findViewByName("ll_error");
	}
}
