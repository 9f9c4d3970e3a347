/*
 * Runs each request on a shared thread pool: fetch retries the connection on IOException, open
 * sends it and reads the body, and the handler's parse turns the body into a result on the worker
 * thread. deliver then posts the result or the error to the main thread, where the optional dialog
 * shown by execute is dismissed first. clientConfig headers go on every request this client sends.
 */
package egame.terminal.usersdk.ui;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在线程池中用 HttpURLConnection 发请求，结果回到主线程。
 * 网络错误按配置重试；非 200、解析失败不重试，都交给 onError。
 */
public class HttpClient {

    /**
     * The cached pool starts a thread whenever none is idle, so concurrent requests do not wait on
     * each other.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Shared by every request sent without a config, so any change to it affects all of them.
     */
    static final RequestConfig defaults = new RequestConfig();

    private ClientConfig clientConfig = new ClientConfig();

    public void configure(ClientConfig config) {
        clientConfig = config;
    }

    /**
     * A null cfg falls back to defaults, and the method comes from the config.
     */
    public void send(String url, RequestConfig cfg, ResponseHandler handler) {
        if (cfg == null) {
            cfg = defaults;
        }
        execute(url, cfg, cfg.method, handler);
    }

    void execute(final String url, final RequestConfig cfg, final int method, final ResponseHandler handler) {
        // The dialog is shown through the main handler, because execute may be called off the main
        // thread.
        if (cfg.dialog != null) {
            mainHandler.post(new Runnable() {
                public void run() {
                    cfg.dialog.show();
                }
            });
        }
        executor.execute(new Runnable() {
            public void run() {
                Object result = null;
                ApiException error = null;
                try {
                    // parse runs on the worker thread, so it must not touch views.
                    result = handler.parse(fetch(url, cfg, method));
                } catch (ApiException e) {
                    error = e;
                } catch (IOException e) {
                    // Network failures left after the retries get code 1. Other exceptions, such
                    // as parse errors, get code 2. An ApiException, such as a non-200 status,
                    // keeps its own code.
                    error = new ApiException(1, e.toString());
                } catch (Exception e) {
                    error = new ApiException(2, e.toString());
                }
                deliver(cfg, handler, result, error);
            }
        });
    }

    private void deliver(final RequestConfig cfg, final ResponseHandler handler, final Object result,
                         final ApiException error) {
        mainHandler.post(new Runnable() {
            public void run() {
                if (cfg.dialog != null && cfg.dialog.isShowing()) {
                    cfg.dialog.dismiss();
                }
                if (error != null) {
                    handler.onError(error);
                    return;
                }
                try {
                    // If accept throws, the handler also gets onError with code 2, so a callback
                    // can see both a partial success and an error.
                    handler.accept(result);
                } catch (Exception e) {
                    Log.e("HttpClient", "callback failed: " + e);
                    handler.onError(new ApiException(2, e.toString()));
                }
            }
        });
    }

    private String fetch(String url, RequestConfig cfg, int method) throws IOException, ApiException {
        IOException last = null;
        // There are retryCount + 1 attempts. For example, retryCount 2 makes three attempts, with
        // retryInterval ms of sleep before the second and third.
        for (int i = 0; i <= cfg.retryCount; i++) {
            if (i > 0 && cfg.retryInterval > 0) {
                try {
                    Thread.sleep(cfg.retryInterval);
                } catch (InterruptedException e) {
                    // If the sleep is interrupted, retrying stops and the IOException of the
                    // previous attempt is thrown.
                    break;
                }
            }
            try {
                // Only IOException is retried. An ApiException from a non-200 status leaves the
                // loop at once.
                return open(url, cfg, method);
            } catch (IOException e) {
                last = e;
            }
        }
        throw last;
    }

    private String open(String url, RequestConfig cfg, int method) throws IOException, ApiException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(cfg.timeout);
            conn.setReadTimeout(cfg.timeout);
            // Method 1 means GET; any other value means POST.
            conn.setRequestMethod(method == 1 ? "GET" : "POST");
            // Headers are set in the order client, request, then common params. setRequestProperty
            // replaces earlier values, so a later map wins on a repeated key.
            addHeaders(conn, clientConfig.headers);
            addHeaders(conn, cfg.headers);
            if (cfg.mode == 2) {
                // mode 2: 带上用户的公共参数(param 头里的 access_token 等)
                addHeaders(conn, BasePage.getCommonParams());
            }
            if (method != 1) {
                // 参数都在 URL 上，POST 只发空的请求体
                conn.setDoOutput(true);
                conn.getOutputStream().close();
            }
            int status = conn.getResponseCode();
            // Any status other than 200, including other 2xx codes, becomes ApiException code 2
            // and the body is not read.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new ApiException(2, "HTTP " + status);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            // The body is always decoded as UTF-8, whatever charset the response declares.
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    private static void addHeaders(HttpURLConnection conn, Map headers) {
        if (headers == null) {
            return;
        }
        Iterator it = headers.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            // Entries with a null value are skipped, and keys are turned into strings with
            // String.valueOf.
            if (entry.getValue() != null) {
                conn.setRequestProperty(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
    }
}
