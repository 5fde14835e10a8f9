/*
 * Plain holder pairing a name with a time and a count.
 */
package app.log.data;

public class EventRecord {
    public long time;
    public String name;
    public int count;
}
