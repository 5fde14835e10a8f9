package app.power.monitor.cputime;

import app.stat.StatInfo;

/**
 * One thread's line of a stat file: its id, its name and its CPU time.
 */
public class ThreadTimeSet implements StatInfo {
    public int tid;
    public String name;
    public long cpuTime;
}
