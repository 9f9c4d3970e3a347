/*
 * Reads the boolean "main" from the "ext" object of a JSON response. True is reported to the
 * ResultCallback as onSuccess(0) and false as onError(-100005). If the request itself fails,
 * onError receives -100002.
 */
package egame.terminal.usersdk.ui;

import org.json.JSONObject;

/**
 * 判断是否为主账号
 */

class MainCheckHandler implements ResponseHandler<String, Boolean> {
    private final ResultCallback callback;

    MainCheckHandler(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public Boolean parse(String response) throws Exception {
        return parseMain(response);
    }

    @Override
    public void accept(Boolean isMain) {
        handleMain(isMain);
    }

    @Override
    public void onError(ApiException apiException) {
        callback.onError(-100002);
    }

    /**
     * 解析返回是否为主账号
     */
    private Boolean parseMain(String response) throws Exception {
        JSONObject responseJson = new JSONObject(response);
        JSONObject ext = responseJson.getJSONObject("ext");
        // Unlike an optional lookup, this throws when "ext" or "main" is missing, or when "main"
        // is neither a boolean nor the text true or false.
        return ext.getBoolean("main");

    }

    /**
     * 主账号回调成功，否则回调错误
     */
    private void handleMain(Boolean isMain) {
        if(isMain) { // 如果是主账号
            callback.onSuccess(0);
        }else { // 如果不是主帐号
            callback.onError(-100005);
        }
    }



}
