/*
 * Helpers over /proc. getProcAccessTime stats /proc/<pid> and returns its access time in seconds
 * since the epoch, or -1 on error. listPids returns each all-digit entry name in /proc as an
 * Integer.
 */
package app.audit.background;

import android.system.ErrnoException;
import android.system.Os;
import android.system.StructStat;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProcUtil {
    public static long getProcAccessTime(int pid) {
        try {
            StructStat stat = Os.stat("/proc/" + pid);
            return stat.st_atime;
        } catch (ErrnoException e) {
            e.printStackTrace();
            return -1;
        }
    }
    /**
     * With matches() the whole name must be digits, so "1234" passes while "self" and "stat" are
     * skipped.
     */
    public static final Pattern pidPattern = Pattern.compile("[0-9]*");

    public static ArrayList<Integer> listPids() {
        ArrayList<Integer> ori = new ArrayList<>();
        File file = new File("/proc");
        for (File file1: file.listFiles()) {
            String name = file1.getName();
            Matcher match = pidPattern.matcher(name);
            if (match.matches()) {
                //Filter out /proc/self
                ori.add(Integer.valueOf(file1.getName()));
            }
        }
        return ori;
    }
}
