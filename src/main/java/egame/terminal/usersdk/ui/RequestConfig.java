/*
 * Settings of one request, with defaults of POST, a 10000 ms timeout and no retries. The fields
 * are package-private and written by RequestConfigBuilder.
 */
package egame.terminal.usersdk.ui;

import android.app.Dialog;

import java.util.Map;

/**
 * 单次请求的设置，由 RequestConfigBuilder 生成。method: 0 = POST, 1 = GET。
 */
public class RequestConfig {
    int method = 0;
    int timeout = 10000;
    int retryCount = 0;
    int retryInterval = 0;
    Map headers;
    Dialog dialog;
    String clientId;
    int mode;
    int threadCount;
    Object extra;
}
