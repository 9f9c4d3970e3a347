/*
 * Reads the integer "code" field from a JSON response and reports it to a ResultCallback. A code
 * of 0 becomes onSuccess(0), and any other code goes to onError. If the request itself fails,
 * onError receives -100002.
 */
package egame.terminal.usersdk.ui;

import org.json.JSONObject;

/**
 * 处理返回的错误提示
 */

class CodeCheckHandler implements ResponseHandler<String, Integer> {
    private final ResultCallback callback;

    CodeCheckHandler(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public Integer parse(String response) throws Exception {
        return parseCode(response);
    }

    @Override
    public void accept(Integer errorCode) {
        handleCode(errorCode);
    }

    @Override
    public void onError(ApiException apiException) {
        callback.onError(-100002);
    }


    private Integer parseCode(String response) throws Exception {
        JSONObject responseJson = new JSONObject(response);
        // A response with no "code" field, or a non-numeric one, yields -1000 and so goes to
        // onError. Text that is not a JSON object throws from the constructor instead.
        return responseJson.optInt("code",-1000);
    }

    /**
     * Only code 0 counts as success; any other code goes to onError unchanged.
     */
    private void handleCode(Integer errorCode) {
        if(errorCode == 0) { // 成功
            callback.onSuccess(0);
        }else { // 错误编码
            callback.onError(errorCode);
        }
    }



}
