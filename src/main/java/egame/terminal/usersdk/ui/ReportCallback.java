/*
 * Callback for the statistics report. parse returns the JSON unchanged, and success or error only
 * writes a debug line under LoginPanel.logTag.
 */
package egame.terminal.usersdk.ui;

import android.util.Log;

import org.json.JSONObject;

/**
 * 统计上报的结果回调, 结果和错误都不处理。
 */
final class ReportCallback implements Callback<JSONObject> {

    @Override
    public JSONObject parse(JSONObject responseJson) {
        return responseJson;
    }

    @Override
    public void onError(ApiException e) {
        Log.d(LoginPanel.logTag, "统计上报失败");
    }

    @Override
    public void onSuccess(JSONObject responseJson) {
        Log.d(LoginPanel.logTag, "统计上报完成");
    }
}
