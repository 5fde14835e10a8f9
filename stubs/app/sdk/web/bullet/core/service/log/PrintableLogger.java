// Stand-in for the printable logger of the maker's Bullet hybrid container (app.sdk.web.bullet here, not
// served by any registry): a service that logs through its LoggerWrapper.
package app.sdk.web.bullet.core.service.log;

public interface PrintableLogger {
    LoggerWrapper getLoggerWrapper();

    void printLog(String msg, LogLevel logLevel, String subModule);
}
