/*
 * First step after SmsVerifier.requestSms. It parses the channel reply into per-carrier center
 * numbers, stores them on the verifier and calls its sendSms. Errors reach the listener as -10004
 * with the exception's message appended.
 */
package egame.terminal.usersdk.ui;

import org.json.JSONObject;

class SmsCenterCallback implements ResponseHandler {
    private final RegisterListener listener;
    final SmsVerifier owner;

    SmsCenterCallback(SmsVerifier owner, RegisterListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    public CenterNumbers parseCenterNumbers(String response) throws Exception {
        CenterNumbers result = new CenterNumbers();

        // The "ext" object and all three keys are required; getJSONObject and getString throw if
        // any of them is missing.
        JSONObject extra = new JSONObject(response).getJSONObject("ext");
        result.mobile = extra.getString("mobile");
        result.telecom = extra.getString("telecom");
        result.unicom = extra.getString("unicom");

        return result;
    }

    public void handleCenterNumbers(CenterNumbers cn) throws Exception {
        // The numbers must be stored before sendSms runs, because sendSms reads them from the
        // owner.
        this.owner.centerNumbers = cn;
        this.owner.sendSms(this.listener);
    }

    @Override
    public void onError(ApiException e) {
        this.listener.onError(-10004, "We can't fetch the sms center number.\n" + e.getLocalizedMessage());
    }

    @Override
    public Object parse(Object input) throws Exception {
        return parseCenterNumbers((String) input);
    }

    @Override
    public void accept(Object t) throws Exception {
        handleCenterNumbers((CenterNumbers) t);
    }
}
