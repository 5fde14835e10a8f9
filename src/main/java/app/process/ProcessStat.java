/*
 * Reads the first line of this process's /proc stat file and adds its user and system CPU time
 * fields. Any failure, from opening the file to parsing the numbers, yields -1.
 */
package app.process;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class ProcessStat {
    /**
     * Zero-based index of utime after splitting on single spaces; stime is at the next index.
     */
    private static final int STAT_OFFSET = 13;
    // Sum of the utime and stime fields of /proc/<pid>/stat, or -1 on failure.
    public static long getCpuTime() {
        int pid = android.os.Process.myPid();
        BufferedReader reader = null;
        try {
            FileInputStream fis = new FileInputStream("/proc/" + pid + "/stat");
            reader = new BufferedReader(new InputStreamReader(fis), 1000);
            String processStates = reader.readLine();
            reader.close();
            // Setting the reader to null after closing it keeps the finally block from closing it
            // a second time.
            reader = null;
            String[] processState = processStates.split(" ");
            return Long.parseLong(processState[STAT_OFFSET]) + Long.parseLong(processState[STAT_OFFSET + 1]);
        } catch (Throwable e) {
            return -1;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Throwable ee) {
                }
            }
        }
    }
}
