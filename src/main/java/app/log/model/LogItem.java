/*
 * A plain record of one log entry: its LogType, level, tag, message and two untyped payloads.
 */
package app.log.model;

import app.log.registry.LogFormatterRegistry;

public class LogItem {
    public LogFormatterRegistry.LogType type;
    public int level;
    public String tag;
    public String message;
    public Object extra;
    public Object data;
}
