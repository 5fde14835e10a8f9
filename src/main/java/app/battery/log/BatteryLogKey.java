/*
 * Holds a log id with a label and sequence; the constructor sets only logId.
 */
package app.battery.log;

public class BatteryLogKey {
    public long logId;
    public String label;
    public long sequence;

    public BatteryLogKey(long logId) {
        this.logId = logId;
    }
}
