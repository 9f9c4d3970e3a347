/*
 * Backs a list of gift rows, binding each GiftInfo to a cached view holder. Each row takes one of
 * three looks by its status: claimable, retry/search or already got. Tapping a claimable row's
 * button opens the gift dialog through requestGift, and its GiftGetCallback then calls
 * handleResult or showRetry, which update both the GiftInfo and the same holder. Retry rows go
 * through requestRetry and GiftRetryCallback instead. Tapping elsewhere on a row opens the gift's
 * detail page.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class GiftListAdapter extends BaseAdapter {

	/**
	 * These button labels are static, so they are shared by every instance; each constructor
	 * reloads them from its own context.
	 */
	private static String getLabel;
	private static String searchLabel;
	private static String gotLabel;
	
    FragmentActivity activity;
    private List gifts;
    private ImageLoader imageLoader;
    private LayoutInflater inflater;
    /**
     * Format for the remaining-percentage text, filled with one string argument.
     */
    private String remainFormat;

    public GiftListAdapter(FragmentActivity ctx, String title) {
    	loadLabels(ctx);
        activity = ctx;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();
        remainFormat = activity.getResources().getString(ResourceUtil.getStringId("gift_remain",ctx));
        // The list starts empty. Callers add items through the live list returned by getGifts.
        gifts = new ArrayList();
    }

	private void loadLabels(Context ctx) {
		getLabel = ctx.getString(ResourceUtil.getStringId("egame_get_num",ctx));
		searchLabel = ctx.getString(ResourceUtil.getStringId("egame_search_num",ctx));
		gotLabel = ctx.getString(ResourceUtil.getStringId("egame_got_already",ctx));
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
            // The index is not checked, so an index past the end throws from the list.
            return gifts.get(i);
        }
        return null;
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int pos, View convertView, ViewGroup parent) {
    	GiftItemHolder holder;
    	// New rows inflate the layout once and cache each child view in a GiftItemHolder stored as
    	// the tag. Recycled rows reuse that holder, so the bind steps must set every view they
    	// rely on.
    	if (convertView == null) {
    		holder = new GiftItemHolder(this);
            convertView = inflater.inflate(ResourceUtil.getLayoutId("egame_gift_get_item",activity), null);
            holder.icon = (ImageView) convertView.findViewById(ResourceUtil.getId("egame_gift_item_img",activity));
            holder.title = (TextView) convertView.findViewById(ResourceUtil.getId("egame_gift_item_title_textView",activity));
            holder.progress = (ProgressBar) convertView.findViewById(ResourceUtil.getId("egame_gift_item_progressbar",activity));
            holder.remainText = (TextView) convertView.findViewById(ResourceUtil.getId("egame_gift_item_remain_textView",activity));
            holder.content = (TextView) convertView.findViewById(ResourceUtil.getId("egame_gift_item_content_textView",activity));
            holder.getButton = (TextView) convertView.findViewById(ResourceUtil.getId("egame_gift_item_get_textView",activity));
            holder.getTimes = (TextView) convertView.findViewById(ResourceUtil.getId("egame_gift_item_get_times_textView",activity));
            holder.remainLayout = (LinearLayout) convertView.findViewById(ResourceUtil.getId("egame_gift_item_remain_ll",activity));
            holder.getNumLayout = (LinearLayout) convertView.findViewById(ResourceUtil.getId("egame_gift_item_get_num_ll",activity));
            holder.detail = (TextView) convertView.findViewById(ResourceUtil.getId("egame_gift_item_detail",activity));
            convertView.setTag(holder);
        }else {
            holder = (GiftItemHolder) convertView.getTag();
        }
        GiftInfo detail = (GiftInfo) gifts.get(pos);
        bindCommon(detail,holder);
        // A fresh detail listener is set on each bind, because a recycled row may now show a
        // different gift.
        convertView.setOnClickListener(new GiftDetailClickListener(this,detail));
        return convertView;
    }

	private void bindCommon(GiftInfo detail, GiftItemHolder holder) {
		imageLoader.displayImage(detail.iconUrl, holder.icon, SdkHelper.defaultIconOptions);
        holder.title.setText(detail.title);
        holder.content.setText(detail.content);
        bindByState(detail,holder);
	}

	// status: 0 = can be got, 1 = retry, 2 = already got
	private void bindByState(GiftInfo detail, GiftItemHolder holder) {
		// A status other than 0, 1 or 2 binds nothing, so the row keeps whatever its recycled view
		// last showed.
		switch (detail.status) {
		case 0:
			bindRunning(detail,holder);
			break;
		case 1:
			bindRetry(detail,holder);
			break;
		case 2:
			bindWait(holder);
			break;
		}
	}

	private void bindRunning(GiftInfo detail, GiftItemHolder holder) {
		holder.detail.setVisibility(View.GONE);
		holder.getNumLayout.setVisibility(View.GONE);
		holder.remainLayout.setVisibility(View.VISIBLE);
		holder.getButton.setText(getLabel);
		holder.getButton.setEnabled(true);
		holder.getButton.setBackgroundResource(ResourceUtil.getDrawableId("egame_list_run_selector",activity));
		holder.progress.setMax(100);
		// remainRate is a fraction. For 0.456, the progress bar gets 45 by truncation, while the
		// text uses Math.round and shows 46.
		holder.progress.setProgress((int)(detail.remainRate * 100));
		holder.remainText.setText(String.format(remainFormat, String.valueOf(Math.round(detail.remainRate*100))));
		// The listener carries this holder, so the claim reply updates this row.
		holder.getButton.setOnClickListener(new GiftGetClickListener(this,detail,holder));
	}

	final void requestGift(GiftInfo detail, GiftItemHolder holder) {
		DialogFactory.showGiftDialog(activity,detail.id,0,new GiftGetCallback(this,detail,holder));
	}

	final void showRetry(GiftInfo detail, GiftItemHolder holder) {
		// Marks the gift as retry and resets searchCount before rebinding, so the counter shows 0.
		detail.status = 1;
		detail.searchCount = 0;
		bindRetry(detail,holder);
	}

	final void handleResult(GiftInfo detail, GiftItemHolder holder, int result) {
		// A result of 1 leads to retry; any other value marks the gift as got (status 2).
		if (result == 1) {
			showRetry(detail,holder);
		}else {
			detail.status = 2;
			bindWait(holder);
		}
	}

	private void bindWait(GiftItemHolder holder) {
		// Rows that are already got show the detail view, hide both the counter and the remaining
		// sections, and disable the button.
		holder.detail.setVisibility(View.VISIBLE);
		holder.getNumLayout.setVisibility(View.GONE);
		holder.remainLayout.setVisibility(View.GONE);
		holder.getButton.setText(gotLabel);
		holder.getButton.setEnabled(false);
		holder.getButton.setBackgroundResource(ResourceUtil.getDrawableId("egame_list_wait_selector",activity));
		holder.getButton.setEnabled(false);
	}

	private void bindRetry(GiftInfo detail, GiftItemHolder holder) {
		holder.detail.setVisibility(View.GONE);
		holder.getNumLayout.setVisibility(View.VISIBLE);
		holder.remainLayout.setVisibility(View.GONE);
		holder.getButton.setText(searchLabel);
		holder.getButton.setEnabled(true);
		holder.getButton.setBackgroundResource(ResourceUtil.getDrawableId("egame_list_retry_selector",activity));
		// The counter shows searchCount. GiftRetryCallback later raises both the field and this
		// text.
		holder.getTimes.setText(String.valueOf(detail.searchCount));
		holder.getButton.setOnClickListener(new GiftRetryClickListener(this,detail,holder));
	}

	final void requestRetry(GiftInfo detail, GiftItemHolder holder) {
		// Opens the same dialog as requestGift, but with 1 as the third argument instead of 0 and
		// with a GiftRetryCallback.
		DialogFactory.showGiftDialog(activity,detail.id,1,new GiftRetryCallback(this,detail,holder));
	}

	/**
	 * Returns the live list itself, so changes made through it reach the adapter directly.
	 */
	public List getGifts() {
		return gifts;
	}

}
