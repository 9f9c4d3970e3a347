/*
 * Builds the SDK's waiting dialog and runs the gift request. createWaitDialog puts a spinner and a
 * white message on a translucent black panel and wraps it with DialogBuilder. showGiftDialog
 * passes such a dialog, unshown, to the request config for HttpRequester to use during the GET.
 * The JSON reply then becomes a GiftResponse or an error code for the caller.
 */
package egame.terminal.usersdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.json.JSONObject;

public class DialogFactory {

    /** 加载对话框，不显示；交给 RequestConfigBuilder.setDialog */
    public static Dialog create(Activity activity) {
        return createWaitDialog(activity, "加载中...");
    }

    public static Dialog createWaitDialog(Activity activity, String message) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(40, 30, 40, 30);
        // Alpha 0xCC makes the black panel about 80% opaque.
        layout.setBackgroundColor(0xCC000000);
        layout.addView(new ProgressBar(activity));
        TextView text = new TextView(activity);
        text.setText(message);
        text.setTextColor(Color.WHITE);
        text.setPadding(20, 0, 0, 0);
        layout.addView(text);
        PanelInfo dialog = new DialogBuilder(activity).setView(layout).create();
        // Touches outside the panel do not dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * 领号（mode 0）或淘号（mode 1）：请求期间显示加载对话框，服务端 code 为 0 时回调
     * onSuccess（ext.result），否则回调 onError(code)；网络失败为 -100002。
     */
    public static void showGiftDialog(Activity activity, int giftId, int mode, final GiftRequestCallback callback) {
        ParamBuilder params = new ParamBuilder();
        params.put("gift_id", giftId);
        params.put("type", mode);
        params.add("access_token", AccountStore.getAccessToken(activity));
        RequestConfig config = new RequestConfigBuilder().setMethod(0).setTimeout(2000)
                .setDialog(create(activity)).build();
        // ParamBuilder's toString supplies the query string here through string concatenation.
        String url = "https://" + SdkConfig.giftApiHost + "/api/v2/mobile/gift/get_gift.json?" + params;
        HttpRequester.getInstance().request(url, config, new Callback<JSONObject>() {
            public JSONObject parse(JSONObject json) {
                return json;
            }

            public void onSuccess(JSONObject json) {
                // A reply without a code reads as -1 and is reported through onError.
                int code = json.optInt("code", -1);
                if (code != 0) {
                    callback.onError(code);
                    return;
                }
                GiftResponse response = new GiftResponse();
                JSONObject ext = json.optJSONObject("ext");
                // A missing ext object yields result 0, and so does an ext without a result key,
                // through optInt's default.
                response.result = ext == null ? 0 : ext.optInt("result");
                callback.onSuccess(response);
            }

            public void onError(ApiException e) {
                // Every request failure becomes the same code; the ApiException details are not
                // passed on.
                callback.onError(-100002);
            }
        });
    }
}
