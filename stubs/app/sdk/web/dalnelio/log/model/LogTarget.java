// Stand-in for the log target of the maker's bridge log method (app.sdk.web.dalnelio here, not served by any
// registry): where a page's log line is to be written.
package app.sdk.web.dalnelio.log.model;

public class LogTarget {
    public final String name;

    public LogTarget(String name) {
        this.name = name;
    }
}
