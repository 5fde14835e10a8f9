/*
 * Plain mutable record of one rule entry's state, without behavior.
 */
package app.dispatch;

public class RuleEntry {
    public String url;
    public int status;
    public boolean dropped;
    public int count;
    public long timestamp;
    public boolean enabled;
    public String message;
}
