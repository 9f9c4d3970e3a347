/*
 * Handles the reply to the float-menu config request. When "code" is "0", it walks the "ext" array
 * and, for each element whose "id" matches one of five known values, sets SdkConfig flags, shows
 * the matching left and right menu buttons on the controller, and stores URLs. Any other code, and
 * any request error, clears the flags through controller.resetFlags.
 */
package egame.terminal.usersdk.ui;

import android.view.View;

import egame.terminal.usersdk.utils.floatviewpages.GameBBsView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FloatConfigCallback implements Callback<JSONObject> {
	final FloatViewController controller;

	FloatConfigCallback(FloatViewController controller) {
		this.controller = controller;
	}

	/**
	 * The response is already a JSONObject, so it is passed on as it is.
	 */
	public JSONObject parse(JSONObject source) {
		return source;
	};

	@Override
	public void onError(ApiException e) {
		controller.resetFlags();
	}

	public void onSuccess(JSONObject json) {
		try {
			// getString throws when "code" is missing; the catch below then only logs, and if an
			// element fails part way through the loop, the elements handled before it stay
			// applied.
			if ("0".equals(json.getString("code"))) {
				JSONArray ext = (JSONArray)json.get("ext");
				for (int i = 0; i < ext.length(); i++) {
					JSONObject tmp = (JSONObject) ext.get(i);
					// Each element is checked against every id on its own, and an element without
					// an "id" throws JSONException.
					if (tmp.getInt("id") == 831) {
						SdkConfig.hasGame = true;
						SdkConfig.gameId = tmp.getInt("game_id");
						SdkConfig.gameName = tmp.getString("game_name");
					}
					if (tmp.getInt("id") == 832) {
						// Both copies of the button are shown because the popup has a left layout
						// and a right layout, and either one can be on screen.
						controller.functionLeft.setVisibility(View.VISIBLE);
						controller.functionRight.setVisibility(View.VISIBLE);
						SdkConfig.hasFunction = true;
                        GiftPage.url = tmp.getString("url");
                    }
					if (tmp.getInt("id") == 833) {
						controller.newsLeft.setVisibility(View.VISIBLE);
						controller.newsRight.setVisibility(View.VISIBLE);
						SdkConfig.hasNews = true;
						GuideManager.getInstance(controller.activity).guideUrl = tmp.getString("url");
					}
					if (tmp.getInt("id") == 834) {
						controller.serviceLeft.setVisibility(View.VISIBLE);
						controller.serviceRight.setVisibility(View.VISIBLE);
						SdkConfig.hasBbs = true;
						GameBBsView.getInstance(controller.activity).homeUrl = tmp.getString("url");
					}
					if (tmp.getInt("id") == 835) {
						// Replaces the controller's default help URL for all later help clicks.
						FloatViewController.helpUrl = tmp.getString("url");
					}
				}
			} else {
				controller.resetFlags();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
};
