package app.stat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.LinkedHashMap;

import app.power.monitor.cputime.ProcTimeInStateInfo;

/**
 * Reads the time_in_state table of the process, or of one of its threads: per CPU cluster
 * ("cpuN" header), the time spent at each frequency ("freq time" lines).
 */
public class TimeStatPool extends BaseStatFile {

    public TimeStatPool() {
        super("/proc/self/time_in_state");
    }

    public TimeStatPool(int tid) {
        super("/proc/self/task/" + tid + "/time_in_state");
    }

    /** Null when the file can't be read, e.g. the thread has ended. */
    @Override
    public StatInfo parse(File file) {
        ProcTimeInStateInfo info = new ProcTimeInStateInfo();
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            LinkedHashMap<Long, Long> cluster = null;
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.startsWith("cpu")) {
                    cluster = new LinkedHashMap<>();
                    info.freqTimeMapList.add(cluster);
                } else if (cluster != null && !line.isEmpty()) {
                    String[] parts = line.split("\\s+");
                    if (parts.length >= 2) {
                        cluster.put(Long.parseLong(parts[0]), Long.parseLong(parts[1]));
                    }
                }
            }
        } catch (Exception e) {
            return null;
        }
        info.totalCpuTime = info.sumTimes(info.freqTimeMapList);
        return info;
    }
}
