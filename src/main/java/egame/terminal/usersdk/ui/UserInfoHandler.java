/*
 * Callback for BasePage.loadUserInfo. When the code is 0, each element of the "ext" array becomes
 * a UserInfo passed to the owner's onItemLoaded. Other codes and request errors show the empty
 * view of the LoadingView tied to the static BasePage activity.
 */
package egame.terminal.usersdk.ui;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class UserInfoHandler
        implements Callback {
    final BasePage owner;

    UserInfoHandler(BasePage basepage) {
        owner = basepage;
    }

    public JSONObject parseJson(JSONObject jsonobject) {
        return jsonobject;
    }

    @Override
    public void onError(ApiException apiexception) {
        // Uses the static activity, which is the most recently constructed page's Activity rather
        // than necessarily the owner's.
        LoadingView.getInstance(BasePage.activity).showEmpty();
    }

    public void handleUserInfoResponse(JSONObject response) {
        // optInt yields 0 for a missing code, so such a response is treated as success.
        if (response.optInt("code") == 0) {
            try {
                UserInfo item;
                // Throws if "ext" is missing or not an array. The exception is only logged, so no
                // empty view appears, and users already delivered stay delivered.
                JSONArray users = response.getJSONArray("ext");
                for (int i = 0; i < users.length(); i++) {
                    item = new UserInfo(users.optJSONObject(i));
                    owner.onItemLoaded(item);
                }
            } catch (JSONException e) {
                Log.d("PageManager", "错误信息是：" + e);
            }
        } else {
            LoadingView.getInstance(BasePage.activity).showEmpty();
        }
    }

    @Override
    public void onSuccess(Object result) {
        handleUserInfoResponse((JSONObject) result);
    }

    @Override
    public Object parse(Object result) {
        return parseJson((JSONObject) result);
    }
}
