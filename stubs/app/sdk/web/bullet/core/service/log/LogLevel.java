// Stand-in for the log levels of the maker's Bullet hybrid container (app.sdk.web.bullet here, not served by
// any registry), in this order.
package app.sdk.web.bullet.core.service.log;

public enum LogLevel {
    D, I, V, W, E
}
