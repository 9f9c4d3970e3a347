/*
 * Base for account requests that send the access token as a query parameter. request adds the
 * token, picks POST or GET and passes the raw response body to the listener, then calls onDone in
 * both success and error cases.
 */
package egame.terminal.usersdk.ui;

import android.content.Context;

/**
 * 账号接口请求的基类：基础地址，以及带 access_token 的请求。
 */
public abstract class BaseRequest {

    protected Context context;
    protected String accessToken;

    public BaseRequest(Context context, OAuthToken token) {
        // A null token is passed on as a null access token.
        this(context, token == null ? null : token.getAccessToken());
    }

    public BaseRequest(Context context, String accessToken) {
        this.context = context;
        this.accessToken = accessToken;
    }

    public static String getBaseUrl() {
        // Two hosts: getBaseUrl uses SdkConfig.host, and the secure and default URLs both use
        // serverHost.
        return "https://" + SdkConfig.host;
    }

    public static String getSecureBaseUrl() {
        return "https://" + SdkConfig.serverHost;
    }

    public static String getDefaultBaseUrl() {
        return "https://" + SdkConfig.serverHost;
    }

    /**
     * 发请求并把响应体原样交给 listener，最后调用 onDone。method: 0 = POST, 1 = GET。
     */
    protected void request(String url, int method, final AccountListener listener) {
        ParamBuilder params = new ParamBuilder();
        params.add("access_token", accessToken);
        // Example: "x" gets "?", "x?a=1" gets "&", and "x?" or "x?a=1&" gets nothing.
        String sep = url.indexOf('?') < 0 ? "?" : (url.endsWith("?") || url.endsWith("&") ? "" : "&");
        RequestConfig config = new RequestConfigBuilder().setMethod(method).build();
        RequestSender.send(url + sep + params, config, new ResponseHandler<String, String>() {
            public String parse(String body) {
                return body;
            }

            // onDone comes after onSuccess or onError, so cleanup can be placed there.
            public void accept(String body) {
                listener.onSuccess(body);
                listener.onDone();
            }

            public void onError(ApiException e) {
                listener.onError(e.getMessage());
                listener.onDone();
            }
        });
    }
}
