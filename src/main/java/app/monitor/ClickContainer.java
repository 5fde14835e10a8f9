/*
 * Measures how much storage the app uses and reports it once per process, from the background, at
 * most about once a day. applyConfig sets thresholds and path lists and can mark the collector as
 * already reported. onCollectStart resolves the app's data and cache directories and then takes
 * one of two paths. With dumping on, scanStorage walks both data roots breadth-first, building
 * DirNode trees whose sizes roll up to their parents and filling the top-file, abnormal-folder,
 * outdated-file and DiskItem collections. With dumping off, only whole-directory sizes are summed.
 * Either way reportUsage builds the JSON payload, and the collector then unregisters itself.
 */
package app.monitor;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.bytedance.apm.core.ActivityLifeObserver;
import com.bytedance.services.slardar.config.IConfigManager;

import j.g.monitor.ApmConfig;
import app.apm.bridge.ApmConfigStore;
import app.apm.util.CpuStats;
import app.apm.util.FileUtils;
import app.apm.util.TopK;
import app.hybrid.monitor.util.CommonUtils;
import app.launch.callback.ThreadInfoCallback;
import media.sdk.monitor.report.event.FpsDropReport;
import app.service.locator.ServiceLocator;
import app.thread.AsyncEventManager;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on BaseCollector for settingKey, inBackground and reportData. The instance fields below
 * are shared state between the scan and reportUsage.
 */
public class ClickContainer extends BaseCollector {

    /**
     * Byte threshold that capped data size must exceed before the detailed lists are attached; 500
     * * 1024 * 1024 = 524288000. Config replaces it with a value in MB.
     */
    public long dumpThreshold = 500 * 1024 * 1024;//500M
    public long abnormalFolderSize = 500 * 1024 * 1024;//500M
    public int dumpTopCount = 20;
    /**
     * The 1000L makes this long arithmetic: 30 days is 2592000000 ms, which would overflow an int.
     */
    public long outdatedInterval = 30 * 24 * 3600 * 1000L;//默认30天
    /**
     * Static so the static nested classes' toJson can swap these prefixes back to "internal" and
     * "external". It also means the paths are resolved once per process.
     */
    public static String dataDirPath;
    public static String externalDataDirPath;
    public String cacheDirPath;
    public String externalCacheDirPath;

    /**
     * Chooses between the detailed tree scan and the plain directory-size path in onCollectStart.
     */
    public boolean dumpEnabled;

    /**
     * Optional callback that receives the names of the listed files and folders after a dump.
     */
    public ThreadInfoCallback reporter;

    /**
     * Created lazily with dumpTopCount as capacity. Ranking follows each entry's compareTo.
     */
    public TopK<FileSizeEntry> topFiles;
    public TopK<FileSizeEntry> exceptionFolders;
    public TopK<OutdatedFile> outdatedFiles;
    public List<DiskItem> diskInfos;

    /**
     * Set when path resolution throws; onCollectStart then marks the collector reported and gives
     * up for good.
     */
    public boolean failed;

    /**
     * 自定义路径，相对路径
     */
    public List<String> customPaths = new ArrayList<>();
    /**
     * 自定义路径，绝对路径
     */
    public List<String> customAbsolutePaths = new ArrayList<>();
    /**
     * 忽略路径，相对路径
     */
    public List<String> ignoredRelativePaths = new ArrayList<>();
    /**
     * 忽略路径，绝对路径
     */
    public List<String> ignoredAbsolutePaths = new ArrayList<>();

    public ClickContainer() {
        // Key under which this collector's config section is looked up.
        settingKey = "disk";
    }

    @Override
    public long getIntervalMs() {
        // 1000 * 60 * 2 = 120000 ms between collection attempts.
        return 1000 * 60 * 2L;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void applyConfig(JSONObject config) {
        // Every config field other than dump_switch and enable_collect_apm6 is read only when
        // dumping is on. dump_switch defaults to true when absent.
        dumpEnabled = config.optBoolean("dump_switch", true);
        if (dumpEnabled) {
            long lastTime = ApmConfigStore.Holder.INSTANCE.prefs.getLong("check_disk_last_time", 0);
            long now = System.currentTimeMillis();
            long gap = now - lastTime;
            // Marks the collector as already reported if the last successful dump was under 24
            // hours ago. The gap > 0 test ignores a stored time that lies in the future, for
            // example after the clock was moved back.
            if (gap < 24 * 3600 * 1000 && gap > 0) {
                reported = true;
            }
            // optInt gives 0 for missing keys, so the > 0 tests keep the defaults. The long
            // factors avoid int overflow, for example 300 MB gives 314572800 bytes.
            if (config.optInt("dump_threshold") > 0) {
                dumpThreshold = config.optInt("dump_threshold") * 1024L * 1024L;
            }
            if (config.optInt("abnormal_folder_size") > 0) {
                abnormalFolderSize = config.optInt("abnormal_folder_size") * 1024L * 1024L;
            }
            if (config.optInt("dump_top_count") > 0) {
                dumpTopCount = config.optInt("dump_top_count");
            }
            if (config.optInt("outdated_days") > 0) {
                // For example, 7 days gives 7 * 86400000 = 604800000 ms.
                outdatedInterval = config.optInt("outdated_days") * 24L * 3600 * 1000;
            }
            // 下面是附带收集的路径信息
            customPaths = CommonUtils.optEnabledKeys(config, "disk_customed_paths");
            // Stored relative, with an "internal" or "external" placeholder. They are turned into
            // absolute paths in onCollectStart.
            ignoredRelativePaths = CommonUtils.optStringList(config, "ignored_relative_paths");
        }
        // A true flag suppresses collection entirely: onCollectStart returns at once when reported
        // is set.
        if (config.optBoolean("enable_collect_apm6", false)) {
            reported = true;
        }
    }

    @Override
    public void onCollectStart() {
        boolean inBackground = this.inBackground;
        // Collection runs only while the app is in the background and only until one report has
        // been made.
        if (reported || !inBackground) {
            return;
        }
        // The static path being null means paths have not been resolved yet in this process.
        if (dataDirPath == null) {
            Context context = ApmConfig.appContext;
            try {
                // If the app context is null this throws, which lands in the catch and sets
                // failed.
                context.getPackageName();
                dataDirPath = context.getFilesDir().getParent();
                cacheDirPath = context.getCacheDir().getAbsolutePath();
                // Any exception here, including one from a missing external files directory,
                // aborts the rest of resolution and sets failed.
                externalDataDirPath = context.getExternalFilesDir(null).getParentFile().getAbsolutePath();
                File externalCache = context.getExternalCacheDir();
                if (externalCache != null) {
                    externalCacheDirPath = externalCache.getAbsolutePath();
                }
                // Only the first placeholder found is used, and replace swaps every occurrence.
                // For example "internal/files/x" becomes "<dataDir>/files/x". Entries with neither
                // placeholder are dropped.
                if (ignoredRelativePaths != null) {
                    for (String path : ignoredRelativePaths) {
                        if (path.contains("internal")) {
                            ignoredAbsolutePaths.add(path.replace("internal", dataDirPath));
                        } else if (path.contains("external")) {
                            ignoredAbsolutePaths.add(path.replace("external", externalDataDirPath));
                        }
                    }
                }
                if (customPaths != null) {
                    for (String path : customPaths) {
                        if (path.contains("internal")) {
                            customAbsolutePaths.add(path.replace("internal", dataDirPath));
                        } else if (path.contains("external")) {
                            customAbsolutePaths.add(path.replace("external", externalDataDirPath));
                        }
                    }
                }
            } catch (Exception e) {
                failed = true;
            }
        }
        // A failed resolution is final: with reported set, later calls return at the first check.
        if (failed) {
            reported = true;
            return;
        }
        try {
            if (dumpEnabled) {
                try {
                    // scanStorage fills dataSize, externalDataSize, cacheSize and
                    // externalCacheSize as the DirNodes for those directories complete.
                    scanStorage();
                    this.reportUsage(dataSize + externalDataSize, cacheSize + externalCacheSize, Environment.getDataDirectory().getTotalSpace() + Environment.getRootDirectory().getTotalSpace(), Environment.getDataDirectory().getFreeSpace());
                    // The timestamp is written only if the scan and report did not throw. That
                    // time is what applyConfig compares against the 24-hour window.
                    ApmConfigStore.Holder.INSTANCE.prefs.edit().putLong("check_disk_last_time", System.currentTimeMillis()).apply();
                } catch (Throwable ignored) {
                }
            } else {
                // -1 means the size is unknown; reportUsage leaves out any value that is not
                // positive.
                long internalSize = -1;
                try {
                    Context context = ApmConfig.appContext;
                    if (context != null) {
                        File file = new File(context.getFilesDir().getParent());
                        if (file.exists()) {
                            long dataDirSize = CpuStats.getDirectorySize(file);
                            File externalFileDir = context.getExternalFilesDir(null);
                            if (externalFileDir != null) {
                                File external = externalFileDir.getParentFile();
                                // internalSize is assigned only when the external files directory
                                // exists. Otherwise it stays -1 even though dataDirSize was
                                // computed.
                                internalSize = dataDirSize + (external.exists() ? CpuStats.getDirectorySize(external) : 0);
                            }
                        }
                    }
                } catch (Throwable ignored) {
                }
                long cacheSize = -1;
                try {
                    Context context = ApmConfig.appContext;
                    if (context != null && !TextUtils.isEmpty(context.getPackageName())) {
                        File cacheDir = context.getCacheDir();
                        long innerCacheSize = cacheDir.exists() ? CpuStats.getDirectorySize(cacheDir) : 0;
                        File externalCache = ApmConfig.appContext.getExternalCacheDir();
                        cacheSize = innerCacheSize + (externalCache != null && externalCache.exists() ? CpuStats.getDirectorySize(externalCache) : 0);
                    }
                } catch (Throwable ignored) {
                }
                // Sums the capacity of the storage root, when mounted, and of the system
                // partition. Each part fails on its own without affecting the other.
                long totalSize = 0;
                File romFile = Environment.getRootDirectory();
                try {
                    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                        File file = FileUtils.getStorageRoot(ApmConfig.appContext);
                        totalSize += new StatFs(file.getPath()).getTotalBytes();
                    }
                } catch (Throwable ignored) {
                }
                try {
                    totalSize += new StatFs(romFile.getPath()).getTotalBytes();
                } catch (Throwable ignored) {
                }
                long availableSize = Environment.getDataDirectory().getFreeSpace();
                this.reportUsage(internalSize, cacheSize, totalSize, availableSize);
            }
        } catch (Exception ignored) {
        }
        // Reached whether or not the collection threw. The collector marks itself done and
        // detaches from lifecycle and config callbacks, so it runs once per process.
        reported = true;
        unregister2();
        ActivityLifeObserver.getInstance().unregister(this);
        IConfigManager configManager = ServiceLocator.getService(IConfigManager.class);
        configManager.unregisterConfigListener(this);
    }

    /**
     * Filled by DirNode.addSize only if the scan reaches a node whose path equals the matching
     * directory. Otherwise they stay 0.
     */
    public long dataSize;
    public long cacheSize;
    public long externalDataSize;
    public long externalCacheSize;
    /**
     * Gate checked by onCollectStart; it is set by applyConfig, by failure, or after a collection.
     */
    public boolean reported;

    /**
     * One file or directory in the scan tree. count is the number of children that have reported
     * their size, and expectedCount is how many are awaited. exceptional marks a folder older than
     * outdatedInterval, with modifiedAge as its age. reported means a descendant was already
     * listed as an abnormal folder.
     */
    public class DirNode {
        public DirNode parent;
        public String path;
        public long size;
        public int count;
        public int expectedCount;
        public long modifiedAge;
        public boolean reported;
        public boolean exceptional;

        /**
         * Each call adds one finished child's size. When the last expected child arrives, the node
         * is complete and its total flows to its parent through a recursive addSize.
         */
        public void addSize(long size) {
            this.size = this.size + size;
            this.count = this.count + 1;
            // A parent of null stops the rollup. That happens only at the dummy parent that
            // scanStorage gives each root.
            if (this.parent != null && this.count == this.expectedCount) {
                // Passing the flag upward keeps ancestors of an already-listed folder off the
                // abnormal list. For example, with a limit of 500 MB, if a/b at 600 MB is listed
                // then a at 700 MB is not.
                if (this.reported) {
                    this.parent.reported = true;
                }
                if (this.size >= abnormalFolderSize && !this.reported) {
                    ApmConfig.isDebugEnabled();
                    // Folders over 16 GB are skipped in the ranking, but they still mark the
                    // parent and still roll up.
                    if (this.size <= 16L * 1024 * 1024 * 1024) {
                        if (exceptionFolders == null) {
                            exceptionFolders = new TopK<>(dumpTopCount);
                        }
                        exceptionFolders.offer(new FileSizeEntry(this.path, this.size, this.expectedCount));
                    }
                    this.parent.reported = true;
                }
                this.parent.addSize(this.size);
                if (this.exceptional) {
                    // A completed outdated folder is listed as a whole, with its child count as
                    // num and its age as the interval.
                    addOutdatedFile(this.path, this.size, this.expectedCount, this.modifiedAge);
                }
                // Records the totals of the four tracked directories when their nodes complete.
                // Only the first matching path is tested.
                if (TextUtils.equals(this.path, dataDirPath)) {
                    dataSize = this.size;
                } else if (TextUtils.equals(this.path, externalDataDirPath)) {
                    externalDataSize = this.size;
                } else if (TextUtils.equals(this.path, cacheDirPath)) {
                    cacheSize = this.size;
                } else if (TextUtils.equals(this.path, externalCacheDirPath)) {
                    externalCacheSize = this.size;
                }
            }
        }
    }

    /**
     * Name, size and count record ordered by size. Used for top files and abnormal folders, and as
     * the base of OutdatedFile.
     */
    public static class FileSizeEntry implements Comparable<FileSizeEntry> {
        public FileSizeEntry() {
        }

        public FileSizeEntry(String name, long size, int num) {
            this.name = name;
            this.size = size;
            this.num = num;
        }

        public String name;
        public long size;
        public int num;

        public JSONObject toJson() {
            try {
                JSONObject json = new JSONObject();
                String pathShow = name;
                // Reverses the mapping done in onCollectStart: the absolute data-directory prefix
                // becomes "internal" or "external".
                if (pathShow.contains(dataDirPath)) {
                    pathShow = pathShow.replace(dataDirPath, "internal");
                } else if (pathShow.contains(externalDataDirPath)) {
                    pathShow = pathShow.replace(externalDataDirPath, "external");
                }
                json.put("name", pathShow);
                json.put("size", size);
                // num is left out when 0, as it is for single outdated files added by scanStorage.
                if (num > 0) {
                    json.put("num", num);
                }
                return json;
            } catch (Exception ignored) {
            }
            // null is returned on a JSON error; reportUsage skips null entries.
            return null;
        }

        /**
         * Orders by size alone, so equal sizes compare as equal.
         */
        @Override
        public int compareTo(FileSizeEntry o) {
            return size == o.size ? 0 : (size > o.size ? 1 : -1);
        }
    }

    /**
     * Entry for a file or folder older than outdatedInterval. It keeps its own copies of name,
     * size and count, and its toJson and compareTo use only those copies and outdateInterval.
     */
    public static class OutdatedFile extends FileSizeEntry {
        public OutdatedFile(String name, long size, int num, long outdateInterval) {
            super(name, size, num);
            this.name2 = name;
            this.size2 = size;
            this.num2 = num;
            this.outdateInterval = outdateInterval;
        }

        public String name2;
        public long size2;
        public int num2;
        public long outdateInterval;

        @Override
        public JSONObject toJson() {
            try {
                JSONObject json = new JSONObject();
                String pathShow = name2;
                if (pathShow.contains(dataDirPath)) {
                    pathShow = pathShow.replace(dataDirPath, "internal");
                } else if (pathShow.contains(externalDataDirPath)) {
                    pathShow = pathShow.replace(externalDataDirPath, "external");
                }
                json.put("name", pathShow);
                json.put("size", size2);
                if (num2 > 0) {
                    json.put("num", num2);
                }
                json.put("outdate_interval", outdateInterval);
                return json;
            } catch (Exception ignored) {
            }
            return null;
        }

        /**
         * Orders by age, not size. The cast needs the other entry to be an OutdatedFile as well,
         * which holds for entries in outdatedFiles.
         */
        @Override
        public int compareTo(FileSizeEntry o) {
            OutdatedFile e = (OutdatedFile) o;
            return outdateInterval == e.outdateInterval ? 0 : (outdateInterval > e.outdateInterval ? 1 : -1);
        }
    }

    /**
     * Node of the shallow disk tree reported under disk_info. In practice it is at most two levels
     * deep, with sizeRate filled in by reportUsage.
     */
    public static class DiskItem {
        public DiskItem() {
        }

        public boolean isFolder; // 是否为文件夹
        public long size; // 目录文件大小
        public float sizeRate;
        public String reportType = "normal"; // 默认normal，设置为custom表示上传文件路径，不上传子文件夹路径
        public String path; // 文件夹路径
        public List<DiskItem> children = new ArrayList<>(); // 子文件夹路径

        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                String pathShow = path;
                if (pathShow.contains(dataDirPath)) {
                    pathShow = pathShow.replace(dataDirPath, "internal");
                } else if (pathShow.contains(externalDataDirPath)) {
                    pathShow = pathShow.replace(externalDataDirPath, "external");
                }
                json.put("path", pathShow);
                json.put("size", size);
                json.put("size_rate", sizeRate);
                json.put("is_folder", isFolder);
                json.put("report_type", reportType);
                // Children are serialized recursively under "next_disk" and left out when there
                // are none.
                if (!children.isEmpty()) {
                    JSONArray jsonArray = new JSONArray();
                    for (DiskItem child : children) {
                        jsonArray.put(child.toJson());
                    }
                    json.put("next_disk", jsonArray);
                }
            } catch (JSONException ignore) {
                ignore.printStackTrace();
            }

            return json;
        }
    }

    /**
     * Only entries from 100 KB to 16 GB are kept. For example a 50 KB stale file is dropped.
     */
    public void addOutdatedFile(String name, long size, int num, long outdateInterval) {
        ApmConfig.isDebugEnabled();
        if (size < 100 * 1024L || size > 16L * 1024 * 1024 * 1024) {
            return;
        }
        if (outdatedFiles == null) {
            outdatedFiles = new TopK<>(dumpTopCount);
        }
        outdatedFiles.offer(new OutdatedFile(name, size, num, outdateInterval));
    }

    /**
     * Walks dataDirPath and externalDataDirPath, then adds the custom paths. Both static paths
     * must already be resolved by onCollectStart.
     */
    public void scanStorage() {
        String[] info = {dataDirPath, externalDataDirPath};
        diskInfos = new ArrayList<>();
        for (String s : info) {
            // First builds the two-level DiskItem summary for this root, separately from the
            // DirNode walk below.
            collectDiskItems(new File(s), 1, true, diskInfos);
            File file = new File(s);
            DirNode root = new DirNode();
            root.path = s;
            // The dummy parent has no parent of its own, so the rollup ends there when the root
            // completes.
            root.parent = new DirNode();
            File[] subs = file.listFiles();
            // An empty or unlistable root is skipped, so its tracked size stays 0.
            if (subs == null || subs.length == 0) {
                continue;
            }
            root.expectedCount = subs.length;
            LinkedList<DirNode> queue = new LinkedList<>();
            queue.offer(root);
            while (!queue.isEmpty()) {
                // The queue size is taken before the loop, so each pass of the outer loop handles
                // one depth level.
                int size = queue.size();
                for (int i = 0; i < size; i++) {
                    DirNode node = queue.poll();
                    if (node == null) {
                        continue;
                    }
                    String path = node.path;
                    file = new File(path);
                    // A missing or ignored entry is removed from its parent's expected count.
                    // count-- followed by addSize(0) leaves count unchanged but re-runs the
                    // completion check. For example, a parent expecting 3 with 2 done drops to
                    // expecting 2 and completes.
                    if (!file.exists() || ignoredAbsolutePaths.contains(path)) {
                        node.parent.expectedCount--;
                        // Re-run the completion check without counting this entry as a child.
                        node.parent.count--;
                        node.parent.addSize(0);
                        continue;
                    }
                    if (file.isFile()) {
                        long len = file.length();
                        if (len > 0) {
                            ApmConfig.isDebugEnabled();
                            if (len <= 16L * 1024 * 1024 * 1024) {
                                if (topFiles == null) {
                                    topFiles = new TopK<>(dumpTopCount);
                                }
                                topFiles.offer(new FileSizeEntry(path, len, 1));
                            }
                        }
                        if (node.parent != null) {
                            node.parent.addSize(len);
                            DirNode parentNode = node.parent;
                            // Files inside a folder already flagged outdated are not listed one by
                            // one, because the folder is listed as a whole.
                            if (!parentNode.exceptional) {
                                long offset = outdatedAge(file.lastModified());
                                if (offset > 0) {
                                    addOutdatedFile(path, len, 0, offset);
                                }
                            }
                        }
                    } else {
                        File[] children = file.listFiles();
                        // An empty or unlistable directory counts as a finished child of size 0.
                        // Without this its parent could never complete.
                        if (children == null || children.length == 0) {
                            node.parent.addSize(0);
                        } else {
                            // Children are queued for the next level. This node completes only
                            // when all of them have reported.
                            node.expectedCount = children.length;
                            for (File c : children) {
                                DirNode childNode = new DirNode();
                                childNode.parent = node;
                                childNode.path = c.getAbsolutePath();
                                if (c.isDirectory()) {
                                    /**
                                     * 父目录不是异常目录，且当前为目录，则寻找异常文件夹
                                     */
                                    if (!node.exceptional) {
                                        long d = outdatedAge(c.lastModified());
                                        if (d > 0) {
                                            // The age is kept so that, once the folder completes,
                                            // it is listed with this age as its interval.
                                            childNode.exceptional = true;
                                            childNode.modifiedAge = d;
                                        }
                                    }
                                }
                                queue.offer(childNode);
                            }
                        }
                    }
                }
            }

        }
        // 上传自定义上报的数据
        if (customAbsolutePaths != null && customAbsolutePaths.size() > 0) {
            // Custom paths appear only as single summary entries marked "custom", with no
            // subfolder breakdown.
            for (String path : customAbsolutePaths) {
                collectDiskItems(new File(path), 1, false, diskInfos);
            }
        }
        // Top-level folders in the auto tree get no size of their own from collectDiskItems, so
        // their size is the sum of their children. For example, a folder holding a 10-byte file
        // and a 40-byte subfolder gets 50.
        for (DiskItem item : diskInfos) {
            // 由于只记录自动上报的文件夹，所以计算diskInfo总长度时只遍历这部分
            if (!"normal".equals(item.reportType) || item.children == null || item.children.isEmpty()) {
                continue;
            }
            for (DiskItem child : item.children) {
                item.size = item.size + child.size;
            }
        }
    }

    /**
     * Builds items for the entries of a directory. The auto mode nests one level of children, and
     * custom mode adds a single summary item. Depth 1 is the entry call, so depth 3 returns at
     * once.
     */
    public final void collectDiskItems(File file, int depth, boolean isAutoReport, List<DiskItem> items) {
        // 目录层级不能超过2，文件不存在则不添加，配置文件中还要这个目录的path不能在忽略的绝对路径中
        if (depth > 2 || !file.exists() || ignoredAbsolutePaths.contains(file.getAbsolutePath())) {
            return;
        }
        if (!file.isDirectory()) { // 如果是文件则直接添加DiskInfo
            DiskItem item = new DiskItem();
            item.isFolder = false;
            item.path = file.getAbsolutePath();
            item.size = file.length();
            if (!isAutoReport) {
                item.reportType = "custom";
            }
            items.add(item);
            return;
        }
        // 如果文件夹且不是系统自动的文件夹，则只添加这个文件夹的汇总信息
        if (!isAutoReport) {
            DiskItem item = new DiskItem();
            item.isFolder = true;
            item.reportType = "custom";
            item.path = file.getAbsolutePath();
            // A custom directory's size is computed in full by recursion.
            item.size = directorySize(file);
            items.add(item);
            return;
        }
        // 开始为自动上报的info设置
        File[] subs = file.listFiles();
        if (subs == null || subs.length == 0) { // 如果为空则不添加
            return;
        }
        for (File sub : subs) { // 开始遍历子文件
            if (sub == null || !sub.exists() || ignoredAbsolutePaths.contains(sub.getAbsolutePath())) {
                continue;
            }
            DiskItem subItem = new DiskItem();
            subItem.isFolder = sub.isDirectory();
            subItem.path = sub.getAbsolutePath();
            if (sub.isDirectory()) { // 如果是子文件夹则保存子文件夹与foldersize
                subItem.children = new ArrayList<>();
                // 添加下一层
                if (depth == 2) {
                    // Sizes are computed only at the second level. First-level folders get their
                    // size from the sum in scanStorage.
                    subItem.size = directorySize(sub); // 目录则递归计算foldersize
                }
                collectDiskItems(sub, depth + 1, isAutoReport, subItem.children);
                items.add(subItem);
            } else { // 如果不是文件夹则添加文件长度并添加到集合中
                subItem.size = sub.length();
                items.add(subItem);
            }
        }
    }

    /**
     * Sums file lengths recursively. An unlistable or empty directory counts as 0, and an
     * exception returns the partial sum collected so far.
     */
    public final long directorySize(File file) {
        long size = 0;
        try {
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                return 0;
            }
            for (File f : files) {
                size = size + (f.isDirectory() ? this.directorySize(f) : f.length());
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        return size;
    }

    /**
     * A substring match, so anything under an ignored path also counts as ignored. The entry
     * checks in collectDiskItems use exact matches instead.
     */
    public final boolean isIgnored(DiskItem item) {
        for (String ignorePath : ignoredAbsolutePaths) {
            if (item.path.contains(ignorePath)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the age in ms when it lies between outdatedInterval and 728 days, otherwise 0. With
     * 30 days, a file last modified 40 days ago gives 3456000000, while one at 800 days, or with
     * lastModified 0, gives 0.
     */
    public final long outdatedAge(long ts) {
        long now = System.currentTimeMillis();
        long outdatedAge = now - ts;
        if (outdatedAge < outdatedInterval ||
                outdatedAge >= 728L * 24 * 3600 * 1000) {
            outdatedAge = 0;
        }
        return outdatedAge;
    }

    /**
     * A null storage gives null. Otherwise the names are listed in getSortedItems order.
     */
    public static List<String> namesOf(TopK<? extends FileSizeEntry> storage) {
        if (storage == null) {
            return null;
        }
        List<String> names = new LinkedList<>();
        for (FileSizeEntry entry : storage.getSortedItems()) {
            names.add(entry.name);
        }
        return names;
    }

    /**
     * Builds the category values and, past the dump threshold, the detailed extra lists. Then it
     * submits one report through reportData. Any exception drops the whole report.
     */
    public final void reportUsage(long internal, long cache, long total, long available) {
        try {
            ApmConfig.isDebugEnabled();
            // Values are capped at 16 GB, but the > 0 checks below use the uncapped inputs.
            final long dataSize = internal > 1024 * 1024 * 1024 * 16L ? 1024 * 1024 * 1024 * 16L : internal;
            final long cacheSize = cache > 1024 * 1024 * 1024 * 16L ? 1024 * 1024 * 1024 * 16L : cache;
            JSONObject category = new JSONObject();
            if (internal > 0) {
                category.put("data", dataSize);
            }
            if (cache > 0) {
                category.put("cache", cacheSize);
            }
            if (total > 0) {
                // Integer division gives whole GB. For example 64000000000 bytes gives 59, and any
                // positive value under 1 GB is stored as 0.
                category.put("total", total / (1024 * 1024 * 1024L));
            }
            if (available > 0) {
                category.put("rom_free", available / (1024 * 1024 * 1024L));
            }
            // Dump detail data
            JSONObject extra = new JSONObject();
            // dumpThreshold is always positive, so passing this check also means dataSize, the
            // divisor below, is non-zero.
            if (dumpEnabled && dataSize > dumpThreshold) {
                if (topFiles != null) {
                    List<FileSizeEntry> items = topFiles.getSortedItems();
                    JSONArray fileInfo = new JSONArray();
                    JSONObject json;
                    for (FileSizeEntry item : items) {
                        json = item.toJson();
                        if (json != null) {
                            fileInfo.put(json);
                        }
                    }
                    extra.put("top_usage", fileInfo);
                }
                if (exceptionFolders != null) {
                    List<FileSizeEntry> items = exceptionFolders.getSortedItems();
                    JSONArray folderInfo = new JSONArray();
                    for (FileSizeEntry item : items) {
                        JSONObject json = item.toJson();
                        if (json != null) {
                            folderInfo.put(json);
                        }
                    }
                    extra.put("exception_folders", folderInfo);
                }
                if (outdatedFiles != null) {
                    List<OutdatedFile> items = outdatedFiles.getSortedItems();
                    JSONArray outdatedFileInfo = new JSONArray();
                    for (OutdatedFile item : items) {
                        JSONObject json = item.toJson();
                        if (json != null) {
                            outdatedFileInfo.put(json);
                        }
                    }
                    extra.put("outdated_files", outdatedFileInfo);
                }
                // 设置disk，把disk放到extra中
                if (diskInfos != null && !diskInfos.isEmpty()) {
                    BigDecimal dataSizeBD = new BigDecimal(dataSize);
                    JSONArray diskInfoList = new JSONArray();
                    for (DiskItem item : diskInfos) {
                        if (isIgnored(item)) {
                            item.sizeRate = 0;
                        } else {
                            BigDecimal current = new BigDecimal(item.size);
                            // 除法计算，取4位有效小数，使用四舍五入
                            item.sizeRate = (float) current.divide(dataSizeBD, 4, BigDecimal.ROUND_HALF_UP).doubleValue();
                        }
                        // Rates are set for two levels only, which matches the depth
                        // collectDiskItems builds.
                        if (item.children != null && item.children.size() > 0) {
                            for (DiskItem subItem : item.children) {
                                if (isIgnored(subItem)) {
                                    subItem.sizeRate = 0;
                                } else {
                                    BigDecimal current = new BigDecimal(subItem.size);
                                    subItem.sizeRate = (float) current.divide(dataSizeBD, 4, BigDecimal.ROUND_HALF_UP).doubleValue();
                                }
                            }
                        }
                        diskInfoList.put(item.toJson());
                    }
                    extra.put("disk_info", diskInfoList);
                }
                if (reporter != null) {
                    // Names are copied before the collections are cleared below. The callback then
                    // runs on the async task queue.
                    final List<String> topFileNames = namesOf(topFiles);
                    final List<String> exceptionFolderNames = namesOf(exceptionFolders);
                    final List<String> outdatedFileNames = namesOf(outdatedFiles);
                    final long currentDataSize = dataSize;
                    AsyncEventManager.Holder.INSTANCE.submitTask(new Runnable() {
                        @Override
                        public void run() {
                            reporter.onThreadInfo(dumpThreshold, currentDataSize, topFileNames, exceptionFolderNames, outdatedFileNames);
                        }
                    });
                }
                // Cleared after use; the lazy creation in the scan makes fresh collections for any
                // later scan.
                topFiles = null;
                exceptionFolders = null;
                outdatedFiles = null;
                diskInfos = null;
            }
            // Sent even when extra is empty, that is when dumping is off or data size is under the
            // threshold.
            FpsDropReport report = new FpsDropReport("disk", "storageUsed",
                    false, category, null, extra);
            reportData(report);
        } catch (Exception ignored) {
        }
    }
}
