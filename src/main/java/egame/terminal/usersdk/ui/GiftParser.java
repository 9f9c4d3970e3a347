/*
 * Maps one gift JSON object to a Gift through the opt getters. A missing or mistyped key gives 0
 * for ints, 0 for remainRate and "" for strings, so parse never fails on an incomplete entry.
 */
package egame.terminal.usersdk.ui;

import org.json.JSONObject;

/**
 * Reads one entry of ext.main.content.gift_list.
 */
class GiftParser {

	static Gift parse(JSONObject item) {
		Gift gift = new Gift();
		gift.id = item.optInt("gift_id");
		gift.title = item.optString("gift_name");
		gift.content = item.optString("gift_content");
		gift.iconUrl = item.optString("gift_icon");
		gift.status = item.optInt("status");
		gift.remainRate = item.optDouble("remain_rate", 0);
		gift.searchCount = item.optInt("search_count");
		gift.detailUrl = item.optString("detail_url");
		gift.activeCode = item.optString("active_code");
		gift.overdue = item.optInt("overdue");
		gift.gotPeriod = item.optString("got_period");
		return gift;
	}

}
