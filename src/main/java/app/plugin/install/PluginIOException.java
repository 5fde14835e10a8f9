/*
 * An IOException for plugin install failures. Its public constructors take an InstallToken, but
 * they pass only the message and the optional cause on to IOException.
 */
package app.plugin.install;

import java.io.IOException;

public class PluginIOException extends IOException {
    public PluginIOException(String detailMessage, InstallToken token) {
        this(detailMessage);
    }

    public PluginIOException(String detailMessage, Throwable throwable, InstallToken token) {
        this(detailMessage, throwable);
    }

    private PluginIOException(String detailMessage) {
        super(detailMessage);
    }

    private PluginIOException(String message, Throwable cause) {
        super(message, cause);
    }
}
