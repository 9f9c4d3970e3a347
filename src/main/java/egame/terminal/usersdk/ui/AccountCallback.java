/*
 * Handles the user-info reply to LoginPanel.requestUserInfo. parse returns the JSON unchanged and
 * errors are ignored. On success, each user in "ext" has its avatar URL stored under its phone
 * number, and the image is loaded into the panel's avatarView.
 */
package egame.terminal.usersdk.ui;

import android.widget.ImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AccountCallback implements Callback<JSONObject>{

    final LoginPanel loginPanel;
    AccountCallback(LoginPanel loginPanel){
        this.loginPanel = loginPanel;
    }

    @Override
    public JSONObject parse(JSONObject responseJson) {
        return responseJson;
    }

    @Override
    public void onError(ApiException e) {
    }


    @Override
    public void onSuccess(JSONObject responseJson) {
        // optInt also yields 0 when "code" is missing, so only a nonzero code skips the update.
        if (responseJson.optInt("code") == 0) {
            try {
                JSONArray users = responseJson.getJSONArray("ext");
                for (int i = 0; i < users.length(); i++) {
                    UserInfo user = new UserInfo(users.optJSONObject(i));
                    SdkHelper.saveStringValue(LoginPanel.activity, user.phone, user.headUrl);
                    // A new ImageView is made for every user, so after the loop avatarView holds
                    // the last user's image.
                    loginPanel.avatarView = new ImageView(LoginPanel.activity);
                    ImageLoader.getInstance().displayImage(user.headUrl, loginPanel.avatarView);
                }
            } catch (JSONException e) {
            }
        }
    }
}
