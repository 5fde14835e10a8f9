/*
 * Plain mutable holder of a timestamp, a group name and a count, with no behaviour of its own.
 */
package push.notification;

public class NotificationRecord {
    public long timestamp;
    public String group;
    public int count;
}
