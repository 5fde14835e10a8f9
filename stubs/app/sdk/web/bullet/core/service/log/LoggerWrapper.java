// Stand-in for the logger holder of the maker's Bullet hybrid container (app.sdk.web.bullet here, not served
// by any registry): the logger of a service (null: Android's log) and the prefix of its lines.
package app.sdk.web.bullet.core.service.log;

import app.sdk.web.bullet.core.service.LoggerDelegate;

public class LoggerWrapper {
    public final LoggerDelegate logger;
    public final String prefix;

    public LoggerWrapper(LoggerDelegate logger, String prefix) {
        this.logger = logger;
        this.prefix = prefix == null ? "" : prefix;
    }
}
