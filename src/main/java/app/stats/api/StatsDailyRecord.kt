/*
 * Pairs an immutable type and date with a mutable count, starting at 0, and nullable extra text.
 */
package app.stats.api

/**
 * 每天统计记录
 */
public class StatsDailyRecord(val type: String, val date: String) {
    public var count = 0;
    public var extraInfo: String? = null;
}
