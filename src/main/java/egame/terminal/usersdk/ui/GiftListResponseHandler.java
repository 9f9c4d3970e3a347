/*
 * Callback for claim-list requests: parse passes the JSON object through unchanged, onSuccess
 * merges the gift list into the fragment's GiftListAdapter and switches views, and onError shows
 * the error layout.
 */
package egame.terminal.usersdk.ui;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GiftListResponseHandler
	implements Callback {
	final GiftListFragment owner;
	GiftListResponseHandler(GiftListFragment giftlistfragment) {
		owner = giftlistfragment;
	}
	public JSONObject parseJson(JSONObject jsonobject) {
		return jsonobject;
	}
	@Override
	public void onError(ApiException apiexception) {
		owner.showError();
	}
	public void handleGiftResponse(JSONObject jsonobject) {
		try {
			// getInt throws if "code" is missing; the exception is only printed, so the loading
			// and footer states stay as they were.
			if (jsonobject.getInt("code") == 0) {
				JSONObject jsonext = jsonobject.optJSONObject("ext");
				JSONObject jsonMain = jsonext.optJSONObject("main");
				String total = jsonMain.optString("total");
				JSONObject content = jsonMain.optJSONObject("content");
				JSONArray giftListArr= content.optJSONArray("gift_list");
				// Parsed gifts collect in the owner's buffer, which requestGifts emptied before
				// this request.
				for(int i= 0;  i<giftListArr.length();  i++) {
					JSONObject item = (JSONObject) giftListArr.opt(i);
					Gift gift = GiftParser.parse(item);
					owner.gifts.add(gift);
				}

				// An empty page shows the no-data layout at any page index.
				if(owner.gifts.size()==0) {
					owner.showNoData();
				}
				else{
					// On page 0 the total is stored and the adapter is cleared, so a refresh
					// replaces the list rather than appending to it.
					if(owner.pageIndex==0){
						owner.total = Integer.parseInt(total);
						owner.giftAdapter.getGifts().clear();
					}
					owner.giftAdapter.getGifts().addAll(owner.gifts);
					owner.giftAdapter.notifyDataSetChanged();
					if(owner.pageIndex==0){
						owner.listView.setSelection(0);
					}
					// Example: total 40 with pages of 18 fills to 18, then 36, then 40, and the
					// third page sets allLoaded.
					if(owner.giftAdapter.getGifts().size()>=owner.total){
						owner.allLoaded = true;
					}
					owner.showList();
				}
			}
			else{
				owner.showNoData();
			}
			// The footer is reset after every parsed response, and the header is reset only during
			// a pull-to-refresh.
			owner.listView.stopLoadMore();
			if (owner.listView.getFreshState()) owner.listView.stopRefresh();
		}
		catch(JSONException jsonexception) {
			jsonexception.printStackTrace();
		}
	}
	@Override
	public void onSuccess(Object result) {
		handleGiftResponse((JSONObject) result);
	}
	@Override
	public Object parse(Object result) {
		return parseJson((JSONObject) result);
	}
}
