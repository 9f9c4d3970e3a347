/*
 * Shows pushed messages in a dialog after login. show marks login as in progress, finds and hides
 * the views, requests the list, then creates and sizes the dialog. When the request's callback
 * runs, MessageListLoadCallback fills the title and web view and reveals the content, or closes
 * the dialog. The arrow buttons move index through messages, marking each shown message read and
 * removing it from unreadMessages. Closing the dialog hands control back to the login flow through
 * MessagePushDismissListener.
 */
package egame.terminal.usersdk.ui;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import egame.terminal.usersdk.beans.Message;

import java.util.ArrayList;
import java.util.List;

/**消息推送*/
public class MessagePushView extends BasePage implements OnClickListener {

	/**
	 * Cached instance; getInstance replaces it when a different Activity asks.
	 */
	private static MessagePushView instance;
	private LinearLayout layout;
	PanelInfo pushDialog;
    TextView titleView;
    Button cancelButton;
    CheckBox checkBox;
	WebView webView;
	ImageView leftArrow;
	ImageView rightArrow;
	/**
	 * Position in messages of the message on screen; MessageListLoadCallback resets it to 0 on
	 * each load.
	 */
	int index = 0;
	/**
	 * Every message of the current load. MessageListLoadCallback fills it and
	 * MessagePushDismissListener clears it.
	 */
	List<Message> messages = new ArrayList<Message>();
	/**
	 * Messages not yet shown. With the checkbox unchecked, the cancel button marks only these as
	 * read.
	 */
	List<Message> unreadMessages = new ArrayList<Message>();
	private RelativeLayout contentLayout;


	private MessagePushView(Activity activity) {
		super(activity);
	}

	public static MessagePushView getInstance(Activity activity) {
		// A different Activity gets a fresh instance, so the views and dialog are built on the
		// Activity that asked.
		if (instance == null || instance.activity != activity) {
			instance = new MessagePushView(activity);
		}
		return instance;
	}

	/**
	 * Looks for the push layout inside the given view. When it is not there, the layout resource
	 * is inflated on its own so show still has a layout to put in the dialog.
	 */
	public void bindView(View view) {
		layout = (LinearLayout) view.findViewById(ResourceUtil.getId("egame_message_push_layout", activity));
		if(layout == null){
			layout = (LinearLayout) (activity.getLayoutInflater().inflate(ResourceUtil.getLayout("egame_user_sdk_messagepush", activity), null));
			Log.i("MessagePush", "重置了布局");
		}
	}

	private void initWebView(){
		// Links in a message open inside this same WebView (see MessageWebViewClient). JavaScript
		// is enabled for the message HTML.
		webView.setWebViewClient(new MessageWebViewClient(this));
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
	}

	/**
	 * Must run before hideViews, showViews or onClick, because they use the fields found here.
	 * show calls it every time, so listeners and layout params are applied again on each show.
	 */
	private void initViews() {
		titleView = (TextView) layout.findViewById(ResourceUtil.getId("egame_mesgpush_titletv", activity));
		cancelButton = (Button) layout.findViewById(ResourceUtil.getId("egame_mesgpush_canclebt", activity));
		checkBox = (CheckBox) layout.findViewById(ResourceUtil.getId("egame_mesgpush_cb", activity));
		webView = (WebView) layout.findViewById(ResourceUtil.getId("egamge_mesgpush_webview", activity));
		initWebView();
		leftArrow = (ImageView)layout.findViewById(ResourceUtil.getId("egame_user_mesgpush_leftarr", activity));
		rightArrow = (ImageView)layout.findViewById(ResourceUtil.getId("egame_user_mesgpush_rightarr", activity));
        contentLayout = (RelativeLayout) layout.findViewById(ResourceUtil.getId("egame_mesgpush_msg", activity));

	    rightArrow.setOnClickListener(this);
	    leftArrow.setOnClickListener(this);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Displays at least 500 px wide and tall get a 230 dp content area. Smaller ones get 195
        // dp and smaller title, checkbox and button text.
        if(windowManager.getDefaultDisplay().getWidth()>=500&&windowManager.getDefaultDisplay().getHeight()>=500){
            params.height = dpToPx(230);
        }else{
            params.height = dpToPx(195);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(10.7f));
            checkBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(7.7f));
            cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(9.0f));
        }
        // The SDK string is parsed as the API level, which is used for the padding check below.
        int ver= Integer.parseInt(android.os.Build.VERSION.SDK);
        params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        // Portrait, where height is greater than width, overrides either height with 406 dp.
        if ((windowManager.getDefaultDisplay().getHeight()>windowManager.getDefaultDisplay().getWidth())){
            params.height = dpToPx(406);
        }
        // Below API level 17 the checkbox gets a 20 dp left padding.
        if (ver<17){
            checkBox.setPadding(dpToPx(20),0,0,0);
        }
        params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        params.setMargins(dpToPx(28),dpToPx(0),dpToPx(28),dpToPx(8));
        contentLayout.setLayoutParams(params);
	    checkBox.setSelected(false);
	}

	/**
	 * Order matters: initViews must find the views before hideViews uses them. The content stays
	 * invisible until MessageListLoadCallback calls showViews.
	 */
	public void show(String userName) {
		LoginPanel.isLoggingIn = true;
		// This progress dialog is closed by MessageListLoadCallback in both onLoaded and onFailed.
		LoginPanel.getInstance().showProgressDialog(10001, "", "数据加载中");
		initViews();
		hideViews();
		loadMessages();
		if (pushDialog != null){
			pushDialog = null;
		}
		// A new dialog is built on each show. Its dismiss listener carries the user name into the
		// post-login step.
		pushDialog = new DialogBuilder(activity).setView(layout).create();
		
		pushDialog.setOnDismissListener(new MessagePushDismissListener(this, userName));
		
		WindowManager.LayoutParams layoutParams = pushDialog.getWindow().getAttributes();
		// The window is 360x360 dp on displays at least 500 px both ways, and 360x320 dp
		// otherwise. Portrait then switches to the full display width and a height of 536 dp.
		if(windowManager.getDefaultDisplay().getWidth()>=500&&windowManager.getDefaultDisplay().getHeight()>=500){
            layoutParams.width = dpToPx(360);
            layoutParams.height = dpToPx(360);
        }else{
            layoutParams.width = dpToPx(360);
            layoutParams.height = dpToPx(320);
        }
        if ((windowManager.getDefaultDisplay().getHeight()>windowManager.getDefaultDisplay().getWidth())){
            layoutParams.height = dpToPx(536);
            layoutParams.width = windowManager.getDefaultDisplay().getWidth();
        }

	    this.pushDialog.getWindow().setAttributes(layoutParams);
		this.pushDialog.show();
	}

	
	/*根据当前位置更新左右箭头*/
	private void updateArrows() {
		// Sets arrow visibility from index. The first position shows only the right arrow, the
		// last shows only the left, and positions between show both.
		if (index == 0) {
			leftArrow.setVisibility(View.GONE);
			rightArrow.setVisibility(View.VISIBLE);
		} else if (index == messages.size() - 1) {
			leftArrow.setVisibility(View.VISIBLE);
			rightArrow.setVisibility(View.GONE);
		} else if (index > 0 && index < messages.size() - 1) {
			leftArrow.setVisibility(View.VISIBLE);
			rightArrow.setVisibility(View.VISIBLE);
		}
	}

	private void loadMessages() {
		MessageListLoadCallback callback = new MessageListLoadCallback(this);
		// Sends the last saved timestamp as request_time; MessageListLoadCallback stores the new
		// one after a load.
		requestMessages(SdkConfig.clientId, SdkHelper.getLastTimeStamp(activity), callback, activity);
	}

	private void requestMessages(int clientId, String requestTime, MessageListCallback callback, Context context) {
		ParamBuilder params = new ParamBuilder();
		params.put("client_id", clientId);
		params.put("request_time", requestTime);
		params.put("vc", 230);
		params.put("user_id",  AccountStore.getUserId(activity)+"");
		// The request is set to no retries, a 2000 ms timeout and no retry interval.
		RequestConfig config = new RequestConfigBuilder()
		.setRetry(0)
		.setTimeout(2 * 1000)
		.setRetryInterval(0)
		.build();
		Log.d("消息推送地址", buildUrl(params));
		HttpRequester.getInstance().request(buildUrl(params), config, new MessageListResponseHandler(this, context, callback));
	}

	private String buildUrl(ParamBuilder params) {
		return "https://" + SdkConfig.host + "/api/v2/egame/online_sdk/show_message.json?" + params.toString();
	}

	/**
	 * INVISIBLE hides the content but keeps its space in the layout while the list loads.
	 */
	public void hideViews() {
		titleView.setVisibility(View.INVISIBLE);
        contentLayout.setVisibility(View.INVISIBLE);
		this.layout.setVisibility(View.INVISIBLE);
	}

	public void showViews() {
		titleView.setVisibility(View.VISIBLE);
		contentLayout.setVisibility(View.VISIBLE);
		this.layout.setVisibility(View.VISIBLE);
	}

	@Override
	public void show() {
		if (layout != null) {
			layout.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void hide() {
		if (layout != null) {
			layout.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean isShowing() {
		if (layout != null) {
			return layout.getVisibility() != View.GONE;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == rightArrow.getId()) {
			/*向右箭头点击*/
			if (index < messages.size() - 1) {
				index ++;
			}
			titleView.setText(messages.get(index).message_title);
			webView.loadData(messages.get(index).message_content,"text/html;charset=utf-8","");
			ViewUtil.markRead(activity, messages.get(index));
			unreadMessages.remove(messages.get(index));
			if (unreadMessages.contains(messages.get(index))) {
				unreadMessages.remove(messages.get(index));
			}
			updateArrows();
		} else if (id == leftArrow.getId()) {
			if (index > 0) {
				index--;
			}
			titleView.setText(messages.get(index).message_title);
			webView.loadData(messages.get(index).message_content,"text/html;charset=utf-8","");
			ViewUtil.markRead(activity, messages.get(index));
			unreadMessages.remove(messages.get(index));
			if (unreadMessages.contains(messages.get(index))) {
				unreadMessages.remove(messages.get(index));
			}
			updateArrows();
		}
	}
	

}
