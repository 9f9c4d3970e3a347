/*
 * Receives the SSO authorization result of a login. A success shows loading and runs
 * LoginDelayTask with the code two seconds later. An error returns to the account dialog and shows
 * a status mapped from the error code; unknown codes are shown unchanged.
 */
package egame.terminal.usersdk.ui;

import android.os.Handler;
import android.util.Log;

/**授权成功过调用回调*/
class LoginAuthCallback implements AuthCallback {
	
	LoginAuthorizer owner;
	LoginAuthCallback(LoginAuthorizer owner){
		this.owner = owner;
	}
	
	@Override
	public void onSuccess(final String authCode) {
		// A set isBusy drops just this one success: the flag is cleared and nothing else happens,
		// so the next success goes through.
		if(LoginPanel.getInstance().isBusy){
			LoginPanel.getInstance().isBusy = false;
			return;
		}
		
		ViewUtil.showLoading(LoginView.activity);
		Handler handler = new Handler();
		Runnable runnable = new LoginDelayTask(this, authCode);
		handler.postDelayed(runnable, 2000);
	}

	@Override
	public void onError(int code, String msg) {
		// A failed login brings no success for a change-account tap to drop.
		LoginPanel.isBusy = false;
		LoginPanel.getInstance().closeAll(LoginView.activity);
		LoginPanel.getInstance().dismissProgressDialog();
		LoginPanel.getInstance().showAccountDialog(LoginView.activity);
		
		// 将回调错误码转换为界面显示的状态码
		switch(code) {
		// For example, LoginAuthorizer sends -10003 when a password login got no response, and
		// this switch shows it as status -10000.
		case -10014:
			LoginPanel.showStatus(-10004);
			break;
		case -10013:
			LoginPanel.showStatus(-10002);
			break;
		case -10012:
			LoginPanel.showStatus(-10001);
			break;
		case -10003:
			LoginPanel.showStatus(-10000);
			break;
		case -10001:
			LoginPanel.showStatus(-10003);
			break;
		default:
			LoginPanel.showStatus(code);
			break;
		}
		
		
		Log.d("LoginView", "登录" + msg);
	}
}
