/*
 * Handles the token-login reply to LoginPanel.loginWithToken. A zero code makes the calling
 * activity the host and, when floats are enabled, schedules the float view 2 s later. Any other
 * code clears the saved token once the SDK is initialized.
 */
package egame.terminal.usersdk.ui;

import android.app.Activity;
import android.util.Log;

import org.json.JSONObject;

final class LoginCallback implements Callback<JSONObject>{
    final Activity activity;
    LoginCallback(Activity activity){
        this.activity= activity;
    }

    @Override
    public JSONObject parse(JSONObject responseJson) {
        return responseJson;
    }

    @Override
    public void onError(ApiException e) {

    }

    @Override
    public void onSuccess(JSONObject responseJson){
        if (responseJson.optInt("code")==0) {
            if(LoginPanel.activity!=activity && SdkConfig.initialized){
                LoginPanel.activity = activity;
                Log.d(LoginPanel.logTag, "重置了activity");
            }
            // showFloatDelayed posts through the main-looper handler, so the view work runs on the
            // UI thread whichever thread delivers this callback.
            if(SdkConfig.floatEnabled) {
                LoginPanel.showFloatDelayed(activity, 2000);
            }
        } else {
            if(SdkConfig.initialized){
                Log.d(LoginPanel.logTag, "清空了token");
                AccountStore.clearToken(LoginPanel.activity);
            }
        }
    }
}
