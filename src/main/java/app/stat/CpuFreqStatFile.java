/*
 * Reads each core's time_in_state file into a CpuFreqSet, adding one ordered map from frequency to
 * time for each file that yields rows. read builds the file list for cpu0 to cpuN-1 on its first
 * call. parse then reads each file line by line and stores the second column times ten, keyed by
 * the first. Exceptions are logged and that file is left as read so far. The finished set is
 * cached in lastInfo.
 */
package app.stat;

import android.util.Log;

import account.api.job.ShareUtilsKt;
import app.cpu.AssistLog;
import app.cpu.CpuUtils;
import app.power.monitor.cputime.CpuFreqSet;

import java.io.BufferedReader;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class CpuFreqStatFile extends BaseStatFile{

    public List<File> cpuFreqFiles;
    /**
     * Fixed when the object is built. With 4 cores, the files for cpu0 through cpu3 are listed.
     */
    public int cpuCount = CpuUtils.getCpuCount();

    public CpuFreqStatFile() {
        // The empty path is never read, because read is overridden and does not call the inherited
        // read.
        super("");
        cpuFreqFiles = new ArrayList<>();
    }

    @Override
    public StatInfo read() {
        // The list is filled only once, and later reads reuse the same File objects.
        if (cpuFreqFiles.isEmpty()) {
            for (int i = 0; i != cpuCount; ++i) {
                File f = new File("/sys/devices/system/cpu/cpu" + i + "/cpufreq/stats/time_in_state");
                cpuFreqFiles.add(f);
            }
        }
        return parse();
    }

    private CpuFreqSet parse() {
        CpuFreqSet result = null;
        List<File> files = cpuFreqFiles;
        String line;
        String[] items;
        if (files != null && !files.isEmpty()) {
            result = new CpuFreqSet();
            for (File file : files) {
                // When openReader returns null, that core contributes no map.
                BufferedReader br = ShareUtilsKt.openReader(file);
                LinkedHashMap<Long, Long> map = null;
                if (br != null) {
                    try {
                        while ((line = br.readLine()) != null) {
                            // An empty line, or one with fewer than two columns, ends reading of
                            // this file.
                            if (line.isEmpty()) {
                                break;
                            }
                            items = line.split("\\s+");
                            if (items.length <= 1) {
                                break;
                            }
                            // The map is created only when a valid row appears. So a file with no
                            // rows adds nothing, and map positions in freqTimeList need not match
                            // core numbers.
                            if (map == null) {
                                map = new LinkedHashMap<>();
                            }
                            // For the line "300000 1520" the key is 300000 and the stored value is
                            // 15200.
                            map.put(Long.parseLong(items[0]), Long.parseLong(items[1]) * 10);
                        }
                    } catch (Exception e) {
                        Log.getStackTraceString(e);
                        if (AssistLog.DEBUG) {
                        }
                    } finally {
                        ShareUtilsKt.closeReaderQuietly(br);
                    }
                }
                // Rows read before an exception are kept, because the map survives the catch.
                if (map != null) {
                    result.freqTimeList.add(map);
                }
            }
        }
        // lastInfo is set here because the inherited read, which would store it, is bypassed.
        lastInfo = result;
        return result;
    }

}
