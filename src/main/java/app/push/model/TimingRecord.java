/*
 * Mutable holder of three long fields and one int count, with no logic.
 */
package app.push.model;

public class TimingRecord {

    public long firstTime;
    public int count;
    public long lastTime;
    public long totalTime;
}
