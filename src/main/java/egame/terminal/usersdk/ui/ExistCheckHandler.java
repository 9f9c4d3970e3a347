/*
 * Reads the is_exist flag from the "ext" object of a JSON response and reports the result to a
 * ResultCallback. A flag of 1 reports onSuccess(1), and anything else reports onSuccess(2), so
 * "not existing" still counts as success. If the request itself fails, onError receives -100002.
 */
package egame.terminal.usersdk.ui;

import org.json.JSONObject;

/**
 * 处理单翼账号存在性
 */

class ExistCheckHandler implements ResponseHandler<String, Boolean> {
    private final ResultCallback callback;

    ExistCheckHandler(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public Boolean parse(String response) throws Exception {
        return parseExist(response);
    }

    @Override
    public void accept(Boolean isExist) {
        handleExist(isExist);
    }

    @Override
    public void onError(ApiException apiException) {
        callback.onError(-100002);
    }


    private Boolean parseExist(String response) throws Exception {
        JSONObject responseJson = new JSONObject(response);
        // getJSONObject throws when "ext" is missing or is not an object, so parse fails rather
        // than reporting "not existing".
        JSONObject ext = responseJson.getJSONObject("ext");
        // A missing or non-numeric is_exist gives 0, and every value except 1 (for example 2 or
        // -1) maps to false.
        int is_exist = ext.optInt("is_exist",0);
        if(is_exist == 1) {
            return true;
        }else {
            return false;
        }

    }

    private void handleExist(Boolean isExist) {
        if(isExist) { // 存在
            callback.onSuccess(1);
        }else { // 不存在
            callback.onSuccess(2);
        }
    }
}
