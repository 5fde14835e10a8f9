/*
 * Holds static CPU facts shared across the cpu package: the hardware name, the core count, and
 * lists of CPUs and clusters. getCpuCount counts the cpuN entries under /sys/devices/system/cpu on
 * its first call and caches the result in cpuCount.
 */
package app.cpu;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class CpuUtils {
    public static String hardware;

    /**
     * -1 means not yet computed; any other value, including 0, is returned without rescanning.
     */
    public static int cpuCount = -1;

    public static List<Integer> cpuList;
    public static List<CpuClusterInfo> clusters;

    public static int getCpuCount() {
        if (cpuCount ==  -1) {
            File file = new File("/sys/devices/system/cpu");
            File[] files = file.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    // Requires "cpu" followed by one or more digits only, so names such as cpufreq and
                    // cpuidle are not counted.
                    return Pattern.matches("cpu[0-9]+", name);
                }
            });
            // With entries cpu0 to cpu7 present the count is 8.
            cpuCount = files.length;
        }
        return cpuCount;
    }

    /**
     * Describes one cluster: a name, the CPUs it covers and its frequency list. Both lists start
     * empty and are filled by the code that builds the cluster.
     */
    public static class CpuClusterInfo {
        public String name;
        public List<Integer> affectedCpuList;
        public List<Long> freqList;

        public CpuClusterInfo(String name) {
            affectedCpuList = new ArrayList<>();
            freqList = new ArrayList<>();
            this.name = name;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("CpuClusterInfo{");
            sb.append("name='").append(name).append('\'');
            sb.append(", affectedCpuList=").append(affectedCpuList);
            sb.append(", freqList=").append(freqList);
            sb.append('}');
            return sb.toString();
        }
    }
}
