/*
 * Backs a list of gifts the user already holds, binding each GiftInfo to a cached row holder. Each
 * row shows the title, icon and active code. The adapter's fixed type decides whether the got
 * period or the random-got label shows, and the gift's overdue flag decides whether the copy
 * button is live. The copy button copies the code through copyToClipboard, and tapping the row
 * opens a detail URL built by buildDetailUrl.
 */
package egame.terminal.usersdk.ui;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MyGiftListAdapter extends BaseAdapter {
	
	FragmentActivity activity;
	private List gifts;
	private ImageLoader imageLoader;
	private LayoutInflater inflater;
	/**
	 * Set once in the constructor; bindType handles only the values 1 and 2.
	 */
	private int type;

	public MyGiftListAdapter(FragmentActivity activity, int type) {
		this.activity = activity;
		inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.type = type;
		gifts = new ArrayList();
		imageLoader = ImageLoader.getInstance();
	}

	public int getCount() {
		// A null or empty list reports 0 rows.
		if (gifts != null && !gifts.isEmpty()) {
			return gifts.size();
		}
		return 0;
	}

	public Object getItem(int i) {
		if (gifts != null && !gifts.isEmpty()) {
			return gifts.get(i);
		}
		return null;
	}

	public long getItemId(int i) {
		return i;
	}

	public View getView(int pos, View convertView, ViewGroup parent) {
		MyGiftItemHolder holder;
		// New rows inflate the layout and cache their child views in a MyGiftItemHolder stored as
		// the tag; recycled rows reuse it.
		if (convertView == null) {
			holder = new MyGiftItemHolder(this);
			convertView = inflater.inflate(ResourceUtil.getLayoutId("egame_my_gift_common_item",activity),null);
			holder.title = (TextView) convertView.findViewById(ResourceUtil.getId("my_gift_title_textView",activity));
			holder.gotShowLayout = (LinearLayout) convertView.findViewById(ResourceUtil.getId("my_gift_got_show_ll",activity));
			holder.randomGotText = (TextView) convertView.findViewById(ResourceUtil.getId("my_gift_random_got_show_textView",activity));
			holder.icon =  (ImageView) convertView.findViewById(ResourceUtil.getId("my_gift_icon_imageView",activity));
			holder.activeCode = (TextView) convertView.findViewById(ResourceUtil.getId("my_gift_activecode_textView",activity));
			holder.gotPeriod = (TextView) convertView.findViewById(ResourceUtil.getId("my_gift_got_period_textView",activity));
			holder.copyButton = (TextView) convertView.findViewById(ResourceUtil.getId("my_gift_copy_textView",activity));
			convertView.setTag(holder);
		}else {
			holder = (MyGiftItemHolder) convertView.getTag();
		}
		GiftInfo detail = (GiftInfo) gifts.get(pos);
		bindItem(holder,detail);
		// A fresh listener is set on each bind, because a recycled row may show a different gift.
		convertView.setOnClickListener(new MyGiftDetailClickListener(this,detail));
		return convertView;
	}

    /**
     * Appends the id as gift_id to the gift_detail path on SdkConfig.host over https. Id 42
     * gives "...gift_detail.json?gift_id=42".
     */
    final String buildDetailUrl(int id) {
        return "https://" + SdkConfig.host + "/api/v2/mobile/gift/gift_detail.json?" +
                "gift_id=" + id;
    }

	private void bindItem(MyGiftItemHolder holder, GiftInfo detail) {
		holder.title.setText(detail.title);
		imageLoader.displayImage(detail.iconUrl, holder.icon, SdkHelper.defaultIconOptions);
		holder.activeCode.setText(detail.activeCode);
        bindType(holder,detail);
		// The copy listener is attached even to overdue rows; the disabled state set below keeps
		// Android from delivering those clicks.
		holder.copyButton.setOnClickListener(new MyGiftCopyClickListener(this,detail));
		// Only overdue == 1 greys the button. Any other value re-enables it and restores the copy
		// label and the green background, which recycled rows need.
		if (detail.overdue == 1) {
			holder.copyButton.setEnabled(false);
			holder.copyButton.setText(ResourceUtil.getStringId("egame_over_due",activity));
			holder.copyButton.setBackgroundResource(ResourceUtil.getDrawableId("egame_online_button_gray",activity));
		}else {
			holder.copyButton.setEnabled(true);
			holder.copyButton.setText(ResourceUtil.getStringId("egame_copy",activity));
			holder.copyButton.setBackgroundResource(ResourceUtil.getDrawableId("egame_gift_btn_green_selector",activity));
		}
	}

	// type: 1 shows the got period, 2 shows the random-got label
	private void bindType(MyGiftItemHolder holder, GiftInfo detail) {
		// With any other type neither branch runs, so both views keep the visibility the layout or
		// a recycled row left.
		switch (type) {
		case 1:
            holder.gotShowLayout.setVisibility(View.VISIBLE);
            holder.randomGotText.setVisibility(View.GONE);
            holder.gotPeriod.setText(detail.gotPeriod);
			break;
		case 2:
            holder.gotShowLayout.setVisibility(View.GONE);
            holder.randomGotText.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List getGifts() {
		return gifts;
	}
	
	@SuppressWarnings("deprecation")
	public void copyToClipboard(String code, Context context) {
		// Uses the older android.text.ClipboardManager, whose setText replaces the clipboard with
		// plain text.
		android.text.ClipboardManager cm = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setText(code);
	}

}
