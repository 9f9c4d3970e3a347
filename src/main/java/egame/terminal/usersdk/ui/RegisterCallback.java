/*
 * Turns the register endpoint's JSON reply into RegisterListener calls. Code 0 is success, -5 is a
 * password format error, and any other code is an error carrying the raw JSON.
 */
package egame.terminal.usersdk.ui;

import org.json.JSONObject;

class RegisterCallback implements ResponseHandler {
    private final RegisterListener listener;
    final Registration owner;

    RegisterCallback(Registration owner, RegisterListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    public JSONObject parseResponse(String response) throws Exception {
        return new JSONObject(response);
    }

    public void handleResponse(JSONObject jo) throws Exception {
        // A reply without a code field defaults to 0 and so counts as success.
        int retcode = jo.optInt("code", 0);

        if (retcode == 0) {
            this.listener.onSuccess(0);
        } else if (retcode == -5) {
            this.listener.onError(-5, "The password's format is wrong.");
        } else {
            // Other codes go through onError, so the listener sees -10001 with the whole JSON text
            // as its message.
            onError(new ApiException(jo.toString()));
        }
    }

    @Override
    public void onError(ApiException e) {
        this.listener.onError(-10001, e.getLocalizedMessage());
    }

    @Override
    public Object parse(Object input) throws Exception {
        return parseResponse((String) input);
    }

    @Override
    public void accept(Object t) throws Exception {
        handleResponse((JSONObject) t);
    }
}
