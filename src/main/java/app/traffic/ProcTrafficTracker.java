/*
 * Reads this process's traffic counters from the kernel's per-uid qtaguid stats file and sums
 * received plus sent bytes by interface prefix and counter set. init sets the file path.
 * readStatsLines re-reads the file at most once per second into a shared line cache, and each
 * summing getter reads that cache. Four getters each cover one pairing: mobile (rmnet_data) or
 * Wi-Fi (wlan) with counter set 0 or 1. The other getters add those four up. A summing getter
 * returns -1 whenever no lines are cached.
 */
package app.traffic;

import android.os.Process;
import android.text.TextUtils;

import app.network.util.NetworkUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProcTrafficTracker implements UsageStats {

    /**
     * Holds every line from the last successful read; it is replaced as a whole after each read
     * finishes.
     */
    public List<String> lines = new CopyOnWriteArrayList<>();
    public long lastReadTime = -1;
    /**
     * Null until init, and while null no read happens and every summing getter returns -1.
     */
    public File statsFile;

    public final void readStatsLines() {
        if (statsFile == null) {
            return;
        }

        if ((System.currentTimeMillis() - lastReadTime) < 1000) {
            return;
        }

        // Stamped before reading, so a failed read is not retried for a second.
        lastReadTime = System.currentTimeMillis();

        BufferedReader reader = null;
        try {
            List<String> _lines = new ArrayList<>();
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(statsFile), "utf-8"));

            //File like below
            //idx iface acct_tag_hex uid_tag_int cnt_set rx_bytes rx_packets tx_bytes tx_packets ...
            //1 wlan0 0 10085 0 777981158 1 491673687 0 0 0 0 0 0 0 0 0 0 0 0
            //1 rmnet_data0 0 10151 1 38318445 110001 172759593 111249 0 0 0 0 0 0 0 0 0 0 0
            //1 wlan0 0 1000 0 12808554 52 3204432 32 0 0 0 0 0 0 0 0 0 0 0
            String text;
            int idx = 1;
            // The header row is kept too; the getters skip it by its uid column text.
            while ((text = reader.readLine()) != null) {
                if (idx >= 0) {
                    _lines.add(text);
                }
                idx++;
            }
            // Lines are swapped in only after the whole file was read, so a read that throws keeps
            // the previous contents.
            lines.clear();
            lines.addAll(_lines);

        } catch (Throwable e) {
        } finally {
            try {
                if (reader != null)
                    reader.close();
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public long getForegroundTime() {
        long upLinks = getBackgroundTime();
        long downLinks = getUsageSize();
        return upLinks + downLinks;
    }

    @Override
    public long getBackgroundTime() {
        int uid = Process.myUid();
        readStatsLines();
        if (NetworkUtils.isEmptyList(lines)) {
            return -1;
        }

        long upMobileSum = 0;
        long downMobileSum = 0;

        for (String line : lines) {
            // Splits on single spaces. Columns used are 1 interface, 3 uid, 4 counter set, 5 rx
            // bytes and 7 tx bytes; a short or malformed row throws and is skipped by the catch.
            String[] items = line.split(" ");
            try {
                //uid tag
                if (TextUtils.equals(items[3], "uid_tag_int")) {
                    continue;
                }

                int currentUid = Integer.parseInt(items[3]);
                if (uid != currentUid) {
                    continue;
                }

                long rxBytes = Long.parseLong(items[5]);
                long txBytes = Long.parseLong(items[7]);
                long counterSet = Long.valueOf(items[4]);
                // Counts set 0 on rmnet_data interfaces. For example, the sample row for uid 10151
                // has set 1, so it is not counted here; getCellTime would add 38,318,445 +
                // 172,759,593 = 211,078,038 for that uid.
                if (counterSet == 0 && items[1].startsWith("rmnet_data")) {
                    upMobileSum += txBytes;
                    downMobileSum += rxBytes;
                }

            } catch (Exception ignored) {

            }
        }
        // Rx and tx are added together, so the result is total bytes for the matching rows.
        return downMobileSum + upMobileSum;
    }

    @Override
    public long getWifiTime() {
        // Adds all four pairings. If nothing is cached, each part is -1 and the sum is -4.
        long mobileTime = getBackgroundTime() + getCellTime();
        return mobileTime + getUsageSize() + getTotalCount();
    }

    @Override
    public long getCellTime() {
        int uid = Process.myUid();
        readStatsLines();
        if (NetworkUtils.isEmptyList(lines)) {
            return -1;
        }

        long upMobileSum = 0;
        long downMobileSum = 0;

        for (String line : lines) {
            String[] items = line.split(" ");
            try {
                //uid tag
                if (TextUtils.equals(items[3], "uid_tag_int")) {
                    continue;
                }

                int currentUid = Integer.parseInt(items[3]);
                if (uid != currentUid) {
                    continue;
                }

                long rxBytes = Long.parseLong(items[5]);
                long txBytes = Long.parseLong(items[7]);
                long counterSet = Long.valueOf(items[4]);
                // Counts set 1 on rmnet_data interfaces.
                if (counterSet == 1 && items[1].startsWith("rmnet_data")) {
                    upMobileSum += txBytes;
                    downMobileSum += rxBytes;
                }

            } catch (Exception ignored) {

            }
        }
        return downMobileSum + upMobileSum;
    }

    @Override
    public long getTotalCount() {
        int uid = Process.myUid();
        readStatsLines();
        if (NetworkUtils.isEmptyList(lines)) {
            return -1;
        }

        long upMobileSum = 0;
        long downMobileSum = 0;

        for (String line : lines) {
            String[] items = line.split(" ");
            try {
                //uid tag
                if (TextUtils.equals(items[3], "uid_tag_int")) {
                    continue;
                }

                int currentUid = Integer.parseInt(items[3]);
                if (uid != currentUid) {
                    continue;
                }

                long rxBytes = Long.parseLong(items[5]);
                long txBytes = Long.parseLong(items[7]);
                long counterSet = Long.valueOf(items[4]);

                // Counts set 1 on wlan interfaces.
                if (counterSet == 1 && items[1].startsWith("wlan")) {
                    upMobileSum += txBytes;
                    downMobileSum += rxBytes;
                }

            } catch (Exception ignored) {

            }
        }
        return downMobileSum + upMobileSum;
    }

    @Override
    public long getLaunchCount() {
        // Counter set 1 on both mobile and Wi-Fi; -2 when nothing is cached.
        return getCellTime() + getTotalCount();
    }

    @Override
    public long getUsageSize() {
        int uid = Process.myUid();
        readStatsLines();
        if (NetworkUtils.isEmptyList(lines)) {
            return -1;
        }

        long upMobileSum = 0;
        long downMobileSum = 0;

        for (String line : lines) {
            String[] items = line.split(" ");
            try {
                //uid tag
                if (TextUtils.equals(items[3], "uid_tag_int")) {
                    continue;
                }

                int currentUid = Integer.parseInt(items[3]);
                if (uid != currentUid) {
                    continue;
                }

                long rxBytes = Long.parseLong(items[5]);
                long txBytes = Long.parseLong(items[7]);
                long counterSet = Long.valueOf(items[4]);
                // Counts set 0 on wlan interfaces.
                if (counterSet == 0 && items[1].startsWith("wlan")) {
                    upMobileSum += txBytes;
                    downMobileSum += rxBytes;
                }

            } catch (Exception ignored) {

            }
        }
        return downMobileSum + upMobileSum;
    }

    @Override
    public void init() {
        // Only sets the path; the first getter call does the first read.
        statsFile = new File("/proc/net/xt_qtaguid/stats");
    }

    @Override
    public void setForeground(boolean foreground) {
    }
}
