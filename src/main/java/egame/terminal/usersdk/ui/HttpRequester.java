/*
 * Sits in front of one HttpClient. request, get and post choose the method, and wrap adapts a JSON
 * Callback to the client's ResponseHandler. The JSON is parsed on the worker thread and the
 * callback's result is delivered on the main thread.
 */
package egame.terminal.usersdk.ui;

import org.json.JSONObject;

/**
 * JSON 请求入口：响应体解析为 JSONObject 后交给 Callback。原始字符串请求转给 HttpClient。
 */
public class HttpRequester {

    private static HttpRequester instance;
    private final HttpClient client = new HttpClient();

    /**
     * Synchronized so that callers on different threads share one instance and one client.
     */
    public static synchronized HttpRequester getInstance() {
        if (instance == null) {
            instance = new HttpRequester();
        }
        return instance;
    }

    public void request(String url, RequestConfig cfg, Callback callback) {
        client.send(url, cfg, wrap(callback));
    }

    /** 不论配置如何都用 GET */
    public void get(String url, RequestConfig cfg, Callback callback) {
        // Goes through execute with method 1, bypassing cfg.method.
        client.execute(url, cfg == null ? HttpClient.defaults : cfg, 1, wrap(callback));
    }

    public void send(String url, RequestConfig cfg, ResponseHandler handler) {
        client.send(url, cfg, handler);
    }

    public void post(String url, ResponseHandler handler) {
        // Always uses the shared defaults config with method 0, which is POST.
        client.execute(url, HttpClient.defaults, 0, handler);
    }

    private static ResponseHandler wrap(final Callback callback) {
        return new ResponseHandler() {
            public Object parse(Object body) throws Exception {
                // A body that is not a JSON object throws JSONException, which reaches
                // callback.onError as code 2.
                return callback.parse(new JSONObject((String) body));
            }

            public void accept(Object result) {
                callback.onSuccess(result);
            }

            public void onError(ApiException e) {
                callback.onError(e);
            }
        };
    }
}
