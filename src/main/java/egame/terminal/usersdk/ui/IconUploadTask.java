/*
 * Uploads a bitmap as PNG bytes in a multipart POST, off the UI thread, together with the stored
 * access token. When it finishes, on the UI thread, it dismisses the activity's wait dialog. It
 * then either shows a failure toast or stores the first URL from the response's "ext" array as the
 * account icon.
 */
package egame.terminal.usersdk.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import egame.terminal.usersdk.customview.FloatViewActivity;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class IconUploadTask extends AsyncTask<String, Void, String> {
	final FloatViewActivity activity;
	Bitmap bitmap;
	String fileKey;

	public IconUploadTask(FloatViewActivity activity, Bitmap bitmap, String fileKey) {
		this.activity = activity;
		this.bitmap = bitmap;
		this.fileKey = fileKey;
	}

	@Override
	protected String doInBackground(String... params) {
		HashMap<String, String> textParams = new HashMap<String, String>();
		textParams.put("access_token", AccountStore.getAccessToken(FloatViewActivity.getHostActivity(activity)));
		// Form fields sent with the file; the PNG bytes go under fileKey.
		textParams.put("file_type", "100");

		HashMap<String, byte[]> fileParams = new HashMap<String, byte[]>();

		try {
			fileParams.put(fileKey, FloatViewActivity.bitmapToPngBytes(bitmap));

			return FloatViewActivity.postMultipart(activity, getUploadUrl(), textParams, fileParams);

		} catch (Exception e) {
			// Any failure while encoding or posting gives null, which onPostExecute treats like an
			// empty response.
			return null;
		}
	}

	private String getUploadUrl(){
		return new StringBuilder("https://").append(SdkConfig.snsHost).append("/api/v1/sns/user/image/upload.json").toString();
	}
	
	@Override
	protected void onPostExecute(String s) {
		super.onPostExecute(s);
		if (null != FloatViewActivity.getWaitDialog(activity)) {
			FloatViewActivity.getWaitDialog(activity).dismiss();
		}
		if (TextUtils.isEmpty(s)) {
			ToastUtil.show(FloatViewActivity.getHostActivity(activity).getResources().getString(
					ResourceUtil.getStringId("egame_icon_update_fail", FloatViewActivity.getHostActivity(activity))));
		} else {
			try {
				JSONObject json = new JSONObject(s);
				// optInt gives 0 when "code" is missing, so a response without a code goes down
				// the success branch.
				if (json.optInt("code") != 0) {
					ToastUtil.show(FloatViewActivity.getHostActivity(activity).getResources().getString(
							ResourceUtil.getStringId("egame_icon_update_fail", FloatViewActivity.getHostActivity(activity))));
				} else {
					JSONArray ext = json.getJSONArray("ext");
					// optString(0) gives the empty string when the array has no first element, and
					// that empty string is then stored as the icon URL.
					String iconUrl = ext.optString(0);
					AccountDetailManager.getInstance(FloatViewActivity.getHostActivity(activity)).setIconUrl(iconUrl);
				}
			} catch (Exception e) {
			}
		}
	}
}
