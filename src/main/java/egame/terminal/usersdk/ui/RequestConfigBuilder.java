/*
 * Fills one RequestConfig through chained setters, each of which writes a field and returns this
 * builder. setRequestType and setType forward to setMethod, setRetry forwards to setRetryCount,
 * and setParams forwards to setHeaders.
 */
package egame.terminal.usersdk.ui;

import android.app.Dialog;

import java.util.Map;

public class RequestConfigBuilder {

    private final RequestConfig config = new RequestConfig();

    public RequestConfigBuilder setMethod(int method) {
        // The value is not checked; RequestConfig names 0 for POST and 1 for GET.
        config.method = method;
        return this;
    }

    public RequestConfigBuilder setRequestType(int method) {
        return setMethod(method);
    }

    public RequestConfigBuilder setType(int method) {
        return setMethod(method);
    }

    /** 连接与读取超时，毫秒 */
    public RequestConfigBuilder setTimeout(int timeout) {
        config.timeout = timeout;
        return this;
    }

    /** 网络失败后的重试次数，总尝试次数为 1 + count */
    public RequestConfigBuilder setRetryCount(int count) {
        config.retryCount = count;
        return this;
    }

    public RequestConfigBuilder setRetry(int count) {
        return setRetryCount(count);
    }

    public RequestConfigBuilder setRetryInterval(int ms) {
        config.retryInterval = ms;
        return this;
    }

    public RequestConfigBuilder setHeaders(Map headers) {
        config.headers = headers;
        return this;
    }

    public RequestConfigBuilder setParams(Map params) {
        // Params and headers share config.headers, so whichever of setParams and setHeaders runs
        // last wins.
        return setHeaders(params);
    }

    /** 请求前显示、回调前关闭 */
    public RequestConfigBuilder setDialog(Dialog dialog) {
        config.dialog = dialog;
        return this;
    }

    public RequestConfigBuilder setClientId(String clientId) {
        config.clientId = clientId;
        return this;
    }

    public RequestConfigBuilder setMode(int mode) {
        config.mode = mode;
        return this;
    }

    public RequestConfigBuilder setThreadCount(int count) {
        config.threadCount = count;
        return this;
    }

    public RequestConfigBuilder setExtra(Object extra) {
        config.extra = extra;
        return this;
    }

    public RequestConfig build() {
        // The same object is returned each time without a copy, so setters called after build
        // still change a config already handed out.
        return config;
    }
}
