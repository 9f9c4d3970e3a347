/*
 * Holds the default header map, which ClientConfigBuilder.setHeaders fills in.
 */
package egame.terminal.usersdk.ui;

import java.util.Map;

/**
 * HttpClient 的公共设置：每个请求都带的默认请求头。
 */
public class ClientConfig {
    Map headers;
}
