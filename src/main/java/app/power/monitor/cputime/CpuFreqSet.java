package app.power.monitor.cputime;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import app.stat.StatInfo;

/**
 * The time_in_state tables of the CPUs that had entries: per CPU, frequency to time.
 */
public class CpuFreqSet implements StatInfo {
    public final List<LinkedHashMap<Long, Long>> freqTimeList = new ArrayList<>();
}
