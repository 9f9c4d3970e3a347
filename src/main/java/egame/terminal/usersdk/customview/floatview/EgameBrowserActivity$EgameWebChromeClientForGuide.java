package egame.terminal.usersdk.customview.floatview;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Intent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebChromeClient.CustomViewCallback;
import android.webkit.WebView;
import android.widget.EditText;

import egame.terminal.usersdk.ui.GuideAlertCancelListener;
import egame.terminal.usersdk.ui.GuideAlertKeyListener;
import egame.terminal.usersdk.ui.GuideConfirmCancelListener;
import egame.terminal.usersdk.ui.GuideConfirmKeyListener;
import egame.terminal.usersdk.ui.GuideConfirmOkListener;
import egame.terminal.usersdk.ui.GuidePromptCancelListener;
import egame.terminal.usersdk.ui.GuidePromptKeyListener;
import egame.terminal.usersdk.ui.GuidePromptNegativeListener;
import egame.terminal.usersdk.ui.GuidePromptOkListener;
import egame.terminal.usersdk.ui.ResourceUtil;

public class EgameBrowserActivity$EgameWebChromeClientForGuide extends WebChromeClient {
	final EgameBrowserActivity activity;

	public EgameBrowserActivity$EgameWebChromeClientForGuide(EgameBrowserActivity activity) {
		super();
		this.activity = activity;
	}

	public void openFileChooser(ValueCallback callback, String accept) {
		if (activity . filePathCallback != null) {
			return;
		}
		activity . filePathCallback = callback;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("*/*");
		activity . browser.startActivityForResult(
				Intent.createChooser(intent, "File Chooser"), 1234);
    }

    public void openFileChooser(ValueCallback callback) {
        openFileChooser(callback, "");
    }

    public void openFileChooser(ValueCallback callback, String acceptType, String capture) {
        openFileChooser(callback, acceptType);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // 不处理自定义视图
    }

	// 自定义窗口
	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			JsResult result) {

		Builder b = new AlertDialog.Builder(view.getContext());
		b.setTitle("测试") . setMessage(message) . setPositiveButton("确定", null);
		b.setOnKeyListener(new GuideAlertKeyListener(this));
		b.setCancelable(false);
		b.create().show();
		result.confirm();
		return true;
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message,
			final JsResult result) {

		Builder b = new AlertDialog.Builder(view.getContext());

		b.setTitle("") . setMessage(message)
				.setPositiveButton("",
						new GuideConfirmOkListener(this, result))

				.setNeutralButton("",
						new GuideAlertCancelListener(this, result));

		b.setOnCancelListener(new GuideConfirmCancelListener(this, result));
		b.setOnKeyListener(new GuidePromptKeyListener(this));
		b.create().show();
		return true;
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message,
			String defaultValue, final JsPromptResult result) {
		Builder b = new AlertDialog.Builder(view.getContext());

		b.setTitle("") . setMessage(message);

		final EditText input = new EditText(view.getContext());
		input.setSingleLine();
		input.setText(defaultValue);
		b.setView(input) . setPositiveButton(
						"",
						new GuidePromptOkListener(this, result, input))

				.setNeutralButton("",
						new GuidePromptNegativeListener(this, result));

		b.setOnCancelListener(new GuidePromptCancelListener(this, result));
		b.setOnKeyListener(new GuideConfirmKeyListener(this));
		b.create().show();

		return true;
	}

	// 进度条和标题
	public void onProgressChanged(WebView view, int progress) {

		activity . browser.setProgress(progress * 100);

		if (progress >= 100) {
			EgameBrowserActivity.getProgressBar(activity).setVisibility(View.GONE);
			EgameBrowserActivity.getRefreshView(activity).setBackgroundResource(
					ResourceUtil.getDrawableId(
							"ico_bottombar_refresh_normal",
							activity . browser));
			EgameBrowserActivity.getRefreshView(activity).setTag("refresh");
		} else {
			EgameBrowserActivity.getRefreshView(activity).setBackgroundResource(
					ResourceUtil.getDrawableId(
							"ico_bottombar_cancel_normal",
							activity . browser));
			EgameBrowserActivity.getRefreshView(activity).setTag("stop");
		}
		EgameBrowserActivity.getProgressBar(activity).setProgress(
				EgameBrowserActivity.getWebView(activity).getProgress());

	}

	public void onReceivedTitle(WebView view, String title) {

		EgameBrowserActivity.getTitleView(activity).setText(title);
	}

}
