// Stand-in for the logger of the maker's Bullet hybrid container (app.sdk.web.bullet here, not served by any
// registry): where a business's container logs and rejected errors go.
package app.sdk.web.bullet.core.service;

import app.sdk.web.bullet.core.service.log.LogLevel;

public interface LoggerDelegate {
    /** The business id the logger belongs to. */
    String getBid();

    void onLog(String msg, LogLevel logLevel);

    void onReject(Throwable e, String extraMsg);
}
