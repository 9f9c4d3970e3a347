package egame.terminal.usersdk;

import egame.terminal.usersdk.ui.SdkConfig;

import stubs.StubServer;

/**
 * Test helper: one stand-in server (stubs/StubServer) per JVM, started on first use, and every SdkConfig
 * host pointed at it (http hosts at its plain port, https hosts at its TLS port).
 */
public class TestSupport {

    private static StubServer stub;

    public static synchronized StubServer startStub() throws Exception {
        if (stub == null) {
            stub = StubServer.start();
        }
        String http = "127.0.0.1:" + stub.httpPort(), https = "localhost:" + stub.httpsPort();
        SdkConfig.host = http;
        SdkConfig.giftApiHost = http;
        SdkConfig.userApiHost = http;
        SdkConfig.serverHost = https;
        SdkConfig.apiHost = https;
        SdkConfig.snsHost = https;
        SdkConfig.reportUrl = "http://" + http + StubServer.REPORT_PATH;
        return stub;
    }
}
