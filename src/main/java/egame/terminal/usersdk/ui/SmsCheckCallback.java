/*
 * Handles the SMS search reply that shows whether the sent registration text was matched. Codes 0
 * and -202 count as success and save the account. Any other outcome goes to onError, which retries
 * through SmsRecheckThread while the owner's retryCount is non-zero and only then reports -10001.
 * Retry state is kept on the shared SmsVerifier, not on this handler.
 */
package egame.terminal.usersdk.ui;

import org.json.JSONObject;

class SmsCheckCallback implements ResponseHandler {
    private final RegisterListener listener;
    final SmsVerifier owner;

    SmsCheckCallback(SmsVerifier owner, RegisterListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    public CheckResult parseCheckResult(String response) throws Exception {
        JSONObject extra = new JSONObject(response).getJSONObject("ext");
        CheckResult cr = new CheckResult();
        // A missing code defaults to -232, which is not a success code.
        cr.code = extra.optInt("code", -232);
        cr.phone = extra.optString("phone");
        // A missing token_info hands null to OAuthToken.fromJsonObject.
        cr.token = OAuthToken.fromJsonObject(extra.optJSONObject("token_info"));
        return cr;
    }

    public void handleCheckResult(CheckResult cr) throws Exception {
        if ((cr.code == 0) || (cr.code == -202)) {
            // When requestSms generated the code, only the account record is saved. Otherwise the
            // token, phone, username, account type 2 and logged-in flag are saved as well.
            if (this.owner.codeGenerated) {
                AccountStore.saveAccount(this.owner.context, cr.token, this.owner.params.clientId, cr.phone);
            } else {
                AccountStore.saveToken(this.owner.context, cr.token);
                AccountStore.saveAccount(this.owner.context, cr.token, this.owner.params.clientId, cr.phone);
                AccountStore.savePhone(this.owner.context, cr.phone);
                AccountStore.saveUsername(this.owner.context, cr.phone);
                AccountStore.saveAccountType(this.owner.context, 2);
                AccountStore.setLoggedIn(this.owner.context, true);
            }
            // The listener gets the server code, so a caller can tell 0 from -202.
            this.listener.onSuccess(cr.code);
        } else {
            onError(new ApiException("NO CHK RESULT"));
        }
    }

    @Override
    public void onError(ApiException e) {
        // retryCount starts at 3 in SmsSendThread and each recheck takes one. A failing search
        // therefore gets three rechecks, four searches in all, before -10001 is reported.
        if (this.owner.retryCount != 0) {
            Thread t = new SmsRecheckThread(this, "ReChk:" + this.owner.retryCount, this.listener);
            t.start();
        } else {
            this.listener.onError(-10001, e.getLocalizedMessage());
        }
    }

    @Override
    public Object parse(Object input) throws Exception {
        return parseCheckResult((String) input);
    }

    @Override
    public void accept(Object t) throws Exception {
        handleCheckResult((CheckResult) t);
    }
}
