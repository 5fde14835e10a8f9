/*
 * Measures how an app's files use device storage and turns the results into JSON reports.
 * scanDirectories walks a tree breadth-first and builds ScanNode entries whose sizes roll up to
 * their parent once every child has reported. During the walk it feeds the largest files, largest
 * folders and long-unmodified items into TopK collectors, and assignSizes then copies the sizes of
 * the kept nodes into the four size fields. collectSize and collectEntries build a separate
 * DiskItem tree, which buildReport turns into JSON carrying each entry's share of a base size.
 * internalPath and externalPath must be set before any display path is built, because they are
 * swapped with short tokens in both directions.
 */
package app.storage;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.TextUtils;
import android.util.Pair;

import apm.disk.config.DiskConfig;
import apm.util.AppContext;
import app.apm.util.ApmUtils;
import app.apm.util.TopK;
import app.launch.callback.ThreadInfoCallback;

import java.io.File;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StorageCalculator {

    /**
     * Shared instance, created when the class loads.
     */
    public static StorageCalculator instance = new StorageCalculator();

    public ThreadInfoCallback settings;
    /**
     * Supplies the file and folder size thresholds and the outdated age used throughout the scan.
     */
    public DiskConfig config;
    public boolean calculated;
    public volatile boolean busy;
    public String internalPath;
    public String externalPath;
    public String internalDbPath;
    public String externalDbPath;
    /**
     * Absolute directory paths whose ScanNode should be returned by scanDirectories; each match is
     * removed from the list once found.
     */
    public List<String> keptPaths;
    /**
     * Matched exactly by isExcludedFile during scans, but by substring in isExcludedItem when
     * building reports.
     */
    public List<String> excludedPaths;
    public long internalSize, externalSize;
    public long internalDbSize, externalDbSize;

    /**
     * Returns null for a null collector; otherwise gives the item paths in the order
     * getSortedItems yields them.
     */
    public static List<String> namesOf(TopK<? extends CacheItem> k) {
        if (k == null)
            return null;

        List<String> ret = new LinkedList<>();
        for (CacheItem item : k.getSortedItems())
            ret.add(item.path);
        return ret;
    }

    /**
     * Looks up getDeclaredMethod itself through reflection and invokes it on the class, then makes
     * the result accessible. Any failure yields null, so a caller that invokes the result directly
     * throws, and getStorageSpace catches that throw.
     */
    public static Method getHiddenMethod(Class claz, String methodName, Class<?>... param) {
        try {
            Method getDeclaredMethod = (Method) Class.class.getDeclaredMethod("getDeclaredMethod", String.class, Class[].class)
                    .invoke(claz, methodName, param);
            getDeclaredMethod.setAccessible(true);
            return getDeclaredMethod;
        } catch (Exception unused) {
            return null;
        }
    }

    /**
     * Recursively sums file lengths under a directory. An empty or unreadable directory counts as
     * 0, and an exception part-way returns the sum gathered so far.
     */
    public final long directorySize(File file) {
        long length = 0;
        try {
            File[] listFiles = file.listFiles();
            if (listFiles == null || listFiles.length == 0) {
                return 0;
            }
            for (File f : listFiles) {
                length += f.isDirectory() ? directorySize(f) : f.length();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return length;
    }


    /**
     * Returns the full byte size of a file or tree, but records a DiskItem only for files at or
     * above fileThresholdBytes and for every non-empty directory. Smaller files still count toward
     * their folder's size; for example, a 10-byte file under a 1 KB threshold adds 10 to the sum
     * without getting an entry.
     */
    public final long collectSize(File file, List<DiskItem> target) {
        if (file == null || !file.exists() || isExcludedFile(file))
            return 0;

        if (file.isFile()) {
            long size = file.length();
            if (size < config.fileThresholdBytes)
                return size;

            DiskItem item = new DiskItem();
            item.isFolder = false;
            item.path = file.getAbsolutePath();
            item.size = size;

            target.add(item);
            return size;
        } else {
            File[] children = file.listFiles();
            // An empty or unlistable directory contributes 0 and gets no entry.
            if (children == null || children.length == 0)
                return 0;

            DiskItem item = new DiskItem();
            item.isFolder = file.isDirectory();
            item.path = file.getAbsolutePath();
            long sum = 0;
            item.children = new ArrayList<>();

            for (File child : children) {
                if (child == null || !child.exists() || isExcludedFile(child))
                    continue;

                // Child items go into this item's own list, so target receives only the top-level
                // entry for this call.
                sum += collectSize(child, item.children);
            }

            item.size = sum;
            target.add(item);
            return sum;
        }
    }


    /**
     * Breadth-first walk from rtPath. Each directory's size becomes known only when its last child
     * completes, at which point ScanNode.addSize passes it to the parent. The returned list holds
     * only the nodes whose paths appeared in keptPaths, and null is returned when the root is
     * empty or unlistable.
     */
    public final List<ScanNode> scanDirectories(String rtPath, TopK<CacheItem> topFiles, TopK<CacheItem> topFolders,
                                           TopK<CacheItem> outdateFiles, List<String> keptPaths) {
        List<ScanNode> nodeList = new ArrayList<>();

        File start = new File(rtPath);
        ScanNode root = new ScanNode();
        root.path = rtPath;
        // A placeholder parent gives every node a non-null parent, so the root's completion has
        // somewhere to propagate. The placeholder has a childCount of 0 and therefore never
        // completes.
        root.parent = new ScanNode();

        File[] subFiles = start.listFiles();
        if (subFiles == null || subFiles.length == 0)
            return null;

        if (keptPaths.contains(start.getAbsolutePath())) {
            nodeList.add(root);
            keptPaths.remove(start.getAbsolutePath());
        }

        root.childCount = subFiles.length;
        Queue<ScanNode> nodeQueue = new LinkedList<>();
        nodeQueue.offer(root);

        while (!nodeQueue.isEmpty()) {
            // Fixing the count first processes exactly one tree level per pass, while the children
            // queued during that pass wait for the next one.
            int len = nodeQueue.size();

            for (int i = 0; i < len; i++) {
                ScanNode one = nodeQueue.poll();
                if (one == null)
                    continue;

                String onePath = one.path;
                File oneFile = new File(onePath);
                if (!oneFile.exists() || isExcludedFile(oneFile)) {
                    // A missing or excluded entry lowers the parent's expected count instead of
                    // adding a size, then runs the parent's completion check.
                    one.parent.childCount--;
                    one.parent.visitedChildren--;
                    // outdateFiles is passed as addSize's first collector, so outdated folders
                    // found on completion land beside the outdated files.
                    one.parent.addSize(0, outdateFiles, topFolders);
                    continue;
                }

                if (oneFile.isFile()) {
                    long size = oneFile.length();
                    // Files of 16 GiB (17,179,869,184 bytes) or more, or with a negative length,
                    // still add to the folder sum but are not ranked.
                    if (!isInvalidSize(size)) {
                        topFiles.offer(new CacheItem(onePath, size, 1));
                    }

                    if (one.parent != null) {
                        one.parent.addSize(size, outdateFiles, topFolders);

                        // Files directly inside a folder already flagged recent skip the per-file
                        // check, because that folder is reported as a whole when it completes.
                        if (!one.parent.recent) {
                            long interval = getAgeIfRecent(oneFile.lastModified());
                            // only outdated files between 100 MB and 16 GB are reported
                            if (interval > 0 && size >= 100L * 1024 * 1024 && size <= 16L * 1024 * 1024 * 1024) {
                                outdateFiles.offer(new OutdatedItem(onePath, size, 0, interval));
                            }
                        }
                    }
                } else {
                    if (keptPaths.contains(oneFile.getAbsolutePath())) {
                        nodeList.add(one);
                        keptPaths.remove(oneFile.getAbsolutePath());
                    }

                    subFiles = oneFile.listFiles();
                    if (subFiles == null || subFiles.length == 0) {
                        // An empty subdirectory completes immediately as 0 toward its parent. It
                        // never runs its own addSize, so it is never ranked as a folder.
                        one.parent.addSize(0, outdateFiles, topFolders);
                        continue;
                    }

                    // This overwrites the root's earlier count with the same listing length and
                    // sets the expected number of completions for each directory.
                    one.childCount = subFiles.length;

                    for (File subFile : subFiles) {
                        ScanNode node = new ScanNode();
                        node.parent = one;
                        node.path = subFile.getAbsolutePath();

                        // Only the topmost outdated directory on a path is flagged, since children
                        // of an already flagged node are never flagged themselves.
                        if (subFile.isDirectory() && !one.recent) {
                            long interval = getAgeIfRecent(subFile.lastModified());
                            if (interval > 0)
                                node.recent = true;
                        }

                        nodeQueue.offer(node);
                    }
                }
            }
        }

        return nodeList;
    }

    public boolean isInvalidSize(long size) {
        // 16L * 1024 * 1024 * 1024 is 17,179,869,184 bytes, so a size exactly 16 GiB is still
        // valid.
        return size < 0 || size > 16L * 1024 * 1024 * 1024;
    }

    /**
     * Run this after scanDirectories has finished, because eachSize holds a full total only once a
     * node has completed. Each node is matched against one of the four configured paths by exact
     * string equality.
     */
    public final void assignSizes(List<ScanNode> nodes) {
        if (ApmUtils.isListEmpty(nodes))
            return;

        for (ScanNode node : nodes) {
            if (TextUtils.equals(node.path, internalPath)) {
                internalSize = node.eachSize;
            } else if (TextUtils.equals(node.path, externalPath)) {
                externalSize = node.eachSize;
            } else if (TextUtils.equals(node.path, internalDbPath)) {
                internalDbSize = node.eachSize;
            } else if (TextUtils.equals(node.path, externalDbPath)) {
                externalDbSize = node.eachSize;
            }
        }
    }

    /**
     * Each top-level child of root becomes its own entry in target, or is skipped if it falls
     * below the thresholds.
     */
    public final void collectEntries(File root, List<DiskItem> target) {
        File[] rootChildren = root.listFiles();
        if (rootChildren == null || rootChildren.length == 0)
            return;

        for (File top : rootChildren)
            collectSize(top, target);
    }

    /**
     * Fills sizeRate for the listed entries and their direct children only; deeper descendants
     * keep the default 0. Excluded entries get a rate of 0. A null or empty list gives null.
     */
    public final JSONArray buildReport(List<DiskItem> entries, long base) {
        if (entries == null || entries.isEmpty())
            return null;

        BigDecimal baseVal = new BigDecimal(base);
        JSONArray report = new JSONArray();

        for (DiskItem item : entries) {
            if (isExcludedItem(item)) {
                item.sizeRate = 0;
            } else {
                // For example, 250 bytes against a base of 1000 gives 0.25.
                item.sizeRate = ratioOf(item.size, baseVal);
            }

            if (item.children != null && item.children.size() > 0) {
                for (DiskItem child : item.children) {
                    if (isExcludedItem(child)) {
                        child.sizeRate = 0;
                    } else {
                        child.sizeRate = ratioOf(child.size, baseVal);
                    }
                }
            }

            report.put(item.toJson());
        }

        return report;
    }

    public JSONArray toJsonArray(TopK<CacheItem> k) {
        JSONArray array = new JSONArray();
        // Items whose toJson returns null are left out, so the array can be shorter than the
        // collector.
        for (CacheItem item : k.getSortedItems()) {
            JSONObject json = item.toJson();
            if (json != null) {
                array.put(json);
            }
        }

        return array;
    }


    /**
     * On Android O and later this asks StorageStatsManager for the app's bytes under its uid. Any
     * failure falls through to a manual sum: the directory holding the installed package, plus the
     * external media directories, plus internalSize and externalSize. Those last two are only
     * non-zero after assignSizes has run. The method returns 0 if the manual path also throws.
     */
    public final long getAppStorageSize() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                Context context = AppContext.application;
                String pkg = context.getPackageName();
                // The volume UUID is looked up for this app's data directory, built as the package
                // name under the parent of getDataDir.
                String dataParent = context.getDataDir().getParent();
                File dataDir = new File(dataParent, pkg);

                StorageStatsManager ssm = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
                StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
                UUID uuid = sm.getUuidForPath(dataDir);

                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(pkg, PackageManager.GET_META_DATA);
                int uid = appInfo.uid;

                StorageStats stats = ssm.queryStatsForUid(uuid, uid);
                return stats.getAppBytes();
            } catch (Throwable ignore) {
            }
        }

        try {
            long dataSize = directorySize(new File(AppContext.application.getPackageManager()
                    .getApplicationInfo(AppContext.application.getPackageName(), 0).sourceDir).getParentFile());
            long externalSize = 0;
            File[] files = AppContext.application.getApplicationContext().getExternalMediaDirs();
            for (File f : files) {
                externalSize += directorySize(f);
            }

            return dataSize + externalSize + internalSize + this.externalSize;
        } catch (Exception ignored) {
        }

        return 0;
    }

    // returns the age of a file when it is older than the outdated threshold (and under 728 days), else 0
    public final long getAgeIfRecent(long modifyTime) {
        long age = System.currentTimeMillis() - modifyTime;
        // 728L * 24 * 60 * 60 * 1000 is 62,899,200,000 ms. Ages from outdatedIntervalMs up to that
        // limit are returned; younger or older files give 0.
        if (age < config.outdatedIntervalMs || age >= 728L * 24 * 60 * 60 * 1000)
            return 0;
        return age;
    }

    // total and available bytes of the device storage
    public final Pair<Long, Long> getStorageSpace() {
        try {
            long total = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                StorageStatsManager ssm = (StorageStatsManager) AppContext.application.getSystemService(Context.STORAGE_STATS_SERVICE);
                StorageManager sm = (StorageManager) AppContext.application.getSystemService(Context.STORAGE_SERVICE);
                long free = 0;
                // A volume without a UUID string is the primary one, so it is queried with
                // StorageManager.UUID_DEFAULT.
                for (StorageVolume volume : sm.getStorageVolumes()) {
                    String uuidStr = volume.getUuid();
                    UUID uuid;
                    if (uuidStr == null) {
                        uuid = StorageManager.UUID_DEFAULT;
                    } else {
                        uuid = UUID.fromString(uuidStr);
                    }
                    total += ssm.getTotalBytes(uuid);
                    // Free space here is what the system would allow to be allocated, which is not
                    // necessarily the raw free bytes.
                    free += sm.getAllocatableBytes(uuid);
                }

                // the system reports decimal units, convert them to binary ones
                return new Pair<>(total / 1000L / 1000L * 1024L * 1024L, free / 1000L / 1000L * 1024L * 1024L);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                List<StorageVolume> volumes = ((StorageManager) AppContext.application.getSystemService(Context.STORAGE_SERVICE))
                        .getStorageVolumes();
                if (ApmUtils.isListEmpty(volumes))
                    return null;

                long free = 0;
                for (StorageVolume volume : volumes) {
                    // getPathFile is found by reflection on each volume's runtime class, and free
                    // space is read as raw free bytes.
                    File file = (File) getHiddenMethod(volume.getClass(), "getPathFile").invoke(volume);
                    total += file.getTotalSpace();
                    free += file.getFreeSpace();
                }

                return new Pair<>(total / 1000L / 1000L * 1024L * 1024L, free / 1000L / 1000L * 1024L * 1024L);
            }

            StorageManager sm = (StorageManager) AppContext.application.getSystemService(Context.STORAGE_SERVICE);
            // Below Android N the volume list comes from a reflected getVolumes, and the totals
            // are returned without unit conversion.
            List volumes = (List) getHiddenMethod(sm.getClass(), "getVolumes").invoke(sm);
            long free = 0;
            for (Object volume : volumes) {
                File file = (File) getHiddenMethod(volume.getClass(), "getPathFile").invoke(volume);
                free += file.getFreeSpace();
                total += file.getTotalSpace();
            }

            return new Pair<>(total, free);
        } catch (Throwable e) {
            // If any step above throws, the total adds the data and system partitions, while free
            // counts the data partition only.
            long total = new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes()
                    + new StatFs(Environment.getRootDirectory().getPath()).getTotalBytes();
            long free = new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
            return new Pair<>(total, free);
        }
    }


    /**
     * Inner class so it can read the outer config and isInvalidSize. One node exists per scanned
     * path, and it links upward through parent to pass its finished size on.
     */
    public class ScanNode {

        public String path;
        public int childCount;      /* 统计自文件夹下的文件个数 */
        public long eachSize;        /* 这层文件夹的大小之和 */
        public int visitedChildren;
        public boolean recent;    /* 此文件夹允许被扫描的时候，文件夹过老，有效内容已经很早前就被清理了 */
        public ScanNode parent;
        public boolean reported;            /* 上报过，子文件夹的上层文件夹不上报 */

        /**
         * Called once per child result. When visitedChildren reaches childCount, the node passes
         * its sum to the parent, possibly ranks itself as a large folder, and, if flagged recent
         * and between 100 MiB and 16 GiB, adds an OutdatedItem to the first collector.
         */
        public void addSize(long size, TopK<CacheItem> topFiles, TopK<CacheItem> topFolders) {
            eachSize += size;
            visitedChildren++;

            ScanNode p = parent;
            if (p != null) {
                // If a child ever completes twice, the count passes childCount and this branch
                // never fires, so the sum stops propagating.
                if (visitedChildren == childCount) {
                    // A reported descendant marks each ancestor, so topFolders never lists both a
                    // folder and a folder that contains it.
                    if (reported) {
                        p.reported = true;
                    }

                    if (eachSize >= config.folderThresholdBytes && !reported) {
                        if (!isInvalidSize(eachSize)) {
                            topFolders.offer(new CacheItem(path, eachSize, childCount));
                        }

                        p.reported = true;
                    }

                    p.addSize(eachSize, topFiles, topFolders);

                    if (recent && eachSize >= 100L * 1024 * 1024 && eachSize <= 16L * 1024 * 1024 * 1024) {
                        topFiles.offer(new OutdatedItem(path, eachSize, childCount, getAgeIfRecent(new File(path).lastModified())));
                    }
                }
            }
        }
    }


    /**
     * Divides a by b to 4 decimal places, rounding half up; for example, 1 / 3 gives 0.3333. A
     * base of 0 makes divide throw ArithmeticException.
     */
    public final float ratioOf(long a, BigDecimal b) {
        BigDecimal aVal = new BigDecimal(a);
        return (float) aVal.divide(b, 4, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public final boolean isExcludedItem(DiskItem item) {
        for (String path : excludedPaths) {
            // The substring match means an excluded path also excludes every entry whose path
            // merely contains it.
            if (item.path.contains(path))
                return true;
        }

        return false;
    }

    public final boolean isExcludedFile(File file) {
        // Matching is by exact absolute path, so an excluded directory's descendants are skipped
        // only because the walk never enters it.
        if (!ApmUtils.isListEmpty(excludedPaths))
            return excludedPaths.contains(file.getAbsolutePath());

        return false;
    }

    public final List<String> resolvePaths(List<String> src) {
        List<String> ret = new ArrayList<>();
        if (ApmUtils.isListEmpty(src))
            return ret;

        // The token "internal" is checked first. An entry containing neither token is dropped, so
        // the result can be shorter than src.
        for (String source : src) {
            if (source.contains("internal")) {
                // For example, with internalPath "/data/x", "internal/cache" becomes
                // "/data/x/cache".
                ret.add(source.replace("internal", internalPath));
            } else if (source.contains("external")) {
                ret.add(source.replace("external", externalPath));
            }
        }

        return ret;
    }


    public class CacheItem implements Comparable {

        public String path;
        public long size;
        public int num;

        public CacheItem() {

        }

        public CacheItem(String path, long size, int num) {
            this.path = path;
            this.size = size;
            this.num = num;
        }

        public final String displayPath() {
            String temp = path;
            // This reverses resolvePaths by replacing the first configured root found with its
            // token; internalPath is checked first.
            if (temp.contains(internalPath)) {
                temp = temp.replace(internalPath, "internal");
            } else if (temp.contains(externalPath)) {
                temp = temp.replace(externalPath, "external");
            }

            return temp;
        }

        public JSONObject toJson() {
            try {
                JSONObject jo = new JSONObject();
                jo.put("name", displayPath());
                jo.put("size", size);
                // A count of 0 or less is left out of the JSON; scanDirectories passes 1 for files
                // and the child count for folders.
                if (num > 0) {
                    jo.put("num", num);
                }

                return jo;
            } catch (Exception ignored) {
            }

            return null;
        }

        @Override
        public int compareTo(Object o) {
            CacheItem rhs = (CacheItem) o;
            if (size == rhs.size)
                return 0;

            else if (size > rhs.size)
                return 1;

            else
                return -1;
        }
    }

    public class DiskItem {

        public boolean isFolder;
        /**
         * Nothing shown here changes this, so every entry reports "normal".
         */
        public String reportType = "normal";
        public String path;
        public long size;
        public float sizeRate;
        /**
         * Starts as an empty list, and collectSize replaces it for directories, so toJson can test
         * isEmpty without a null check.
         */
        public List<DiskItem> children = new ArrayList<>();

        public final String displayPath() {
            String temp = path;
            if (temp.contains(internalPath)) {
                temp = temp.replace(internalPath, "internal");
            } else if (temp.contains(externalPath)) {
                temp = temp.replace(externalPath, "external");
            }

            return temp;
        }

        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("path", displayPath());
                json.put("size", size);
                json.put("size_rate", sizeRate);
                json.put("is_folder", isFolder);
                json.put("report_type", reportType);

                // Nested children are serialized recursively under "next_disk", so the JSON depth
                // matches the DiskItem tree.
                if (!children.isEmpty()) {
                    JSONArray array = new JSONArray();

                    for (DiskItem item : children) {
                        array.put(item.toJson());
                    }

                    json.put("next_disk", array);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return json;
        }
    }

    /**
     * Keeps its own path, size and count fields. The inherited path, size and num stay unset
     * because the no-argument parent constructor runs.
     */
    public class OutdatedItem extends CacheItem {
        public final String path2;
        public long size3;
        public int num3;
        public long outdateInterval;

        public OutdatedItem(String path, long size, int num, long outdateInterval) {
            this.path2 = path;
            this.size3 = size;
            this.num3 = num;
            this.outdateInterval = outdateInterval;
        }

        private String toDisplayPath() {
            String temp = path2;
            if (temp.contains(internalPath)) {
                temp = temp.replace(internalPath, "internal");
            } else if (temp.contains(externalPath)) {
                temp = temp.replace(externalPath, "external");
            }
            return temp;
        }

        @Override
        public JSONObject toJson() {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("name", toDisplayPath());
                jsonObject.put("size", size3);
                if (num3 > 0) {
                    jsonObject.put("num", num3);
                }
                // The age in milliseconds as computed by getAgeIfRecent when the item was created.
                jsonObject.put("outdate_interval", outdateInterval);

                return jsonObject;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public int compareTo(Object o) {
            OutdatedItem rhs = (OutdatedItem) o;
            if (this.outdateInterval == rhs.outdateInterval)
                return 0;
            else
                return this.outdateInterval > rhs.outdateInterval ? 1 : -1;
        }
    }
}
