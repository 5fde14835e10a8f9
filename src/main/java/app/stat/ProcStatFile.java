/*
 * Reads the first line of the process stat file into a ThreadTimeSet holding the id, the name
 * without its first and last characters, and a cpu time summed from four fields. Reading goes
 * through the inherited read, which caches the result in lastInfo.
 */
package app.stat;

import android.util.Log;

import account.api.job.ShareUtilsKt;
import app.cpu.AssistLog;
import app.power.monitor.cputime.ThreadTimeSet;

import java.io.BufferedReader;
import java.io.File;

public class ProcStatFile extends BaseStatFile{

    public ProcStatFile() {
        super("proc/self/stat");
    }

    @Override
    public StatInfo parse(File file) {
        ThreadTimeSet threadTimeSet = null;
        String line;
        String[] arr;
        BufferedReader br = ShareUtilsKt.openReader(file);
        if (br != null) {
            try {
                line = br.readLine();
                ThreadTimeSet result;
                // At least 17 fields are needed because index 16 is read. A null, empty or shorter
                // line returns null.
                if (line != null && !line.isEmpty() && (arr = line.split("\\s+")).length > 16) {
                    // cpu time is the sum of the fields at indices 13 to 16, multiplied by 10
                    result = threadTimeSet = new ThreadTimeSet();
                    result.tid = Integer.parseInt(arr[0]);
                    // A field "(app)" becomes "app".
                    result.name = arr[1].substring(1, arr[1].length() - 1);
                    // With fields 13 to 16 of 120, 30, 5 and 0, cpuTime is 155 * 10 = 1550.
                    result.cpuTime = (Integer.parseInt(arr[13]) + Integer.parseInt(arr[14]) + Integer.parseInt(arr[15]) + Integer.parseInt(arr[16])) * 10;
                }
            } catch (Exception e) {
                // If a parse fails after the object is created, the partly filled ThreadTimeSet is
                // still returned. A failure before that point returns null.
                Log.getStackTraceString(e);
                if (AssistLog.DEBUG) {
                }
            } finally {
                ShareUtilsKt.closeReaderQuietly(br);
            }
        }
        return threadTimeSet;
    }
}
