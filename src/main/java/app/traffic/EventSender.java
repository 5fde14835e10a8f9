package app.traffic;

/**
 * How often one key (e.g. a request's hash) was seen: its count and when it was last seen, with
 * the counter and extra text given when it was first recorded. Ordered by count.
 */
public class EventSender implements Comparable<EventSender> {
    public final String key;
    public final long counter;
    public final String extra;
    public int count;
    public long lastSeen;

    public EventSender(String key, long counter, String extra) {
        this.key = key;
        this.counter = counter;
        this.extra = extra;
        this.count = 1;
        this.lastSeen = System.currentTimeMillis();
    }

    @Override
    public int compareTo(EventSender other) {
        return Integer.compare(count, other.count);
    }
}
