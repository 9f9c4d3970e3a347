/*
 * build returns the one ClientConfig this builder holds, so a later setHeaders call still changes
 * it.
 */
package egame.terminal.usersdk.ui;

import java.util.Map;

public class ClientConfigBuilder {

    private final ClientConfig config = new ClientConfig();

    public ClientConfigBuilder setHeaders(Map headers) {
        config.headers = headers;
        return this;
    }

    public ClientConfig build() {
        return config;
    }
}
