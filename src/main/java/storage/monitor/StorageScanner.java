package storage.monitor;

import android.text.TextUtils;

import app.evrilin.EvriLinManager;
import app.network.util.NetworkUtils;
import app.util.CommonUtils;

import storage.config.StorageConfigManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class StorageScanner {
    /**
     * These are set once by the static initializer. Reassigning the scanConfig or options fields
     * afterwards does not update them.
     */
    public static Map<String, Set<String>> dataDirSets;
    public static Map<String, Set<String>> storageDirSets;
    public static List<String> fileNamePrefixes;
    public static Map<String, List<String>> prefixesByDir;
    public static List<String> monitoredPaths;
    public static int topModuleCount;

    // Whole gigabytes, rounded to the nearest multiple of 5.
    public static int toRoundedGigabytes(long bytes) {
        float gigabytes = bytes / 1073741824L;
        // Results outside 0 to about Integer.MAX_VALUE return 0.
        if (!(gigabytes > 2.1474836E09F) && !(gigabytes < 0.0F)) {
            // For 12 GiB, 12/5 = 2.4 rounds to 2, giving 10. For 13 GiB, 2.6 rounds to 3, giving
            // 15.
            return Math.round(gigabytes / 5.0F) * 5;
        }
        return 0;
    }



    /**
     * For each monitored path, records the size of the path itself, or of each child when the path
     * is a directory ending in "/", keyed by its placeholder form. Zero sizes are left out, and
     * put overwrites an existing key rather than summing.
     */
    public static void collectMonitoredPathSizes(String dataDir, String storageDir, Map<String, Long> sizeMap) {
        String path;
        String myPath;
        if (monitoredPaths == null) {
            return;
        }
        for (String str : monitoredPaths) {
            if (!TextUtils.isEmpty(str)) {
                String absPath = str;

                // Resolve "/data/*" and "/storage/*" placeholders to the real directories
                if (str != null && !str.startsWith(dataDir) && !str.startsWith(storageDir)) {
                    StringBuilder builder = new StringBuilder();
                    if (str.startsWith("/data/*")) {
                        absPath = builder.append(dataDir).append(str.substring(7)).toString();
                    } else if (str.startsWith("/storage/*")) {
                        absPath = builder.append(storageDir).append(str.substring(10)).toString();
                    }
                }
                File myFile = new File(absPath);
                if (myFile.exists()) {
                    // The trailing slash is what asks for per-child sizes. A directory path
                    // without it is measured as one total.
                    if (myFile.isDirectory() && str.endsWith("/")) {
                        File[] myFiles = myFile.listFiles();
                        if (myFiles == null) {
                            continue;
                        }
                        for (File tmpFile : myFiles) {
                            long length = NetworkUtils.getFileOrDirSize(tmpFile.getAbsolutePath());
                            if (length > 0) {
                                path = replacePathPrefix(dataDir, "/data/*", storageDir, "/storage/*", tmpFile.getAbsolutePath());

                                sizeMap.put(path, Long.valueOf(length));

                            }
                        }
                    } else {
                        long allFileSize = NetworkUtils.getFileOrDirSize(absPath);
                        if (allFileSize > 0) {
                            myPath = replacePathPrefix(dataDir, "/data/*", storageDir, "/storage/*", myFile.getAbsolutePath());

                            sizeMap.put(myPath, Long.valueOf(allFileSize));

                        }
                    }
                }
            }
        }
    }

    static {

        // Class initialization reads the configuration through StorageConfigManager.getInstance(),
        // so scanConfig must be filled before StorageScanner is first used.
        Map<String, Set<String>> allExtractDataDirName = StorageConfigManager.getInstance().scanConfig.dataDirNames;
        if (allExtractDataDirName == null) {
            allExtractDataDirName = new LinkedHashMap<>();
            // With these defaults, inside "files" only the listed subdirectories are broken down
            // one level further. "cache" and "databases" are recorded, but their children are
            // itemized one by one.
            allExtractDataDirName.put("files", new HashSet<>(Arrays.asList("plugins", "weboffline", "webofflinex", "geckox")));
            allExtractDataDirName.put("cache", new HashSet<>());
            allExtractDataDirName.put("databases", new HashSet<>());
        }
        dataDirSets = allExtractDataDirName;
        Map<String, Set<String>> extractWebDirName = StorageConfigManager.getInstance().scanConfig.webDirNames;
        if (extractWebDirName == null) {
            extractWebDirName = new LinkedHashMap<>();
            extractWebDirName.put("files", new HashSet<>());
            extractWebDirName.put("cache", new HashSet<>());
            extractWebDirName.put("weboffline", new HashSet<>());
            extractWebDirName.put("webofflinex", new HashSet<>());
            extractWebDirName.put("geckox", new HashSet<>());
        }
        storageDirSets = extractWebDirName;

        List<String> allWebviewPath = StorageConfigManager.getInstance().scanConfig.excludePaths;
        if (allWebviewPath == null) {
            // A top-level entry such as "app_webview_x" matches the second pattern and is reported
            // as "app_webview_*".
            allWebviewPath = new ArrayList<>(Arrays.asList("app_hws_webview_", "app_webview_"));
        }
        fileNamePrefixes = allWebviewPath;
        Map<String, List<String>> extractFileDirRules = StorageConfigManager.getInstance().scanConfig.dirFileRules;
        if (extractFileDirRules == null) {
            extractFileDirRules = new LinkedHashMap<>();
            // These are patterns for the children of "cache" and "databases". For example,
            // "abc_im.db" under databases becomes "*_im.db".
            extractFileDirRules.put("cache", new ArrayList<>(Arrays.asList("hws_webview_", "webview_")));
            extractFileDirRules.put("databases", new ArrayList<>(Arrays.asList("_im.db")));
        }
        prefixesByDir = extractFileDirRules;

        List<String> allPath = StorageConfigManager.getInstance().scanConfig.scanPaths;
        // There is no fallback here. With ScanConfig's initial empty list,
        // collectMonitoredPathSizes records nothing until paths are configured.
        monitoredPaths = allPath;


        int extractTopModules = StorageConfigManager.getInstance().options.retryCount;
        topModuleCount = extractTopModules;

    }

    // Puts up to five modules with the largest (distinct) total sizes under the given tag.
    public static void putTopModules(String tag, JSONObject data, Map<String, Map<String, Long>> moduleSizeMap) {
        Map<String, Map<String, Long>> topModules = new HashMap<>();
        if (moduleSizeMap != null) {
            Set<Long> pickedSizes = new HashSet<>();
            // Each pass rescans every module and keeps the largest total not yet picked. That
            // means at most five passes, and never more than there are modules.
            for (int i = 0; i < 5 && i < moduleSizeMap.size(); i++) {
                String topKey = "";
                long topSize = 0L;
                for (Map.Entry<String, Map<String, Long>> entry : moduleSizeMap.entrySet()) {
                    Map<String, Long> sizes = entry.getValue();
                    if (sizes != null) {
                        long total = 0L;
                        for (Map.Entry<String, Long> sizeEntry : sizes.entrySet()) {
                            total += sizeEntry.getValue().longValue();
                        }
                        // Strict > keeps the first module met at the highest total, and
                        // pickedSizes stops any other module with an equal total from being
                        // chosen. For example, totals A=10, B=10 and C=5 yield only one of A or B
                        // (by iteration order), plus C.
                        if (total > topSize && !pickedSizes.contains(total)) {
                            topKey = entry.getKey();
                            topSize = total;
                        }
                    }
                }
                // A pass adds nothing when every remaining total is zero or already picked.
                // Modules whose map is null are never chosen.
                if (topSize != 0L && !"".equals(topKey)) {
                    pickedSizes.add(topSize);
                    topModules.put(topKey, moduleSizeMap.get(topKey));
                }
            }
        }
        try {
            // The chosen modules keep their full per-path maps. A JSONException is only logged,
            // not thrown.
            data.put(tag, new JSONObject(topModules));
        } catch (JSONException e) {
            EvriLinManager instance = EvriLinManager.getInstance();
            instance.ensureInitialized();
            instance.logger.w("StorageMonitor", "JSONException in putTopModules");
        }
    }


    // Walks a directory up to three levels deep, recording directory totals in dirSizeMap
    // and (possibly wildcarded) entry sizes in fileSizeMap; returns the summed size.
    public static long collectDirSizes(String dirPath, String displayPrefix, Map<String, Set<String>> extractDirs,
            List<String> fileRules, Map<String, List<String>> subDirFileRules, Map<String, Long> dirSizeMap,
            Map<String, Long> fileSizeMap) {
        // An empty path or a non-directory returns 0 and leaves both maps untouched.
        if (!TextUtils.isEmpty(dirPath) && new File(dirPath).isDirectory()) {
            File[] files = new File(dirPath).listFiles();
            if (files == null) {
                return 0L;
            }
            // Only top-level directories named as keys of extractDirs are descended into. Every
            // other entry is recorded whole.
            Set<String> extractNames = extractDirs.keySet();
            long total = 0L;
            for (File file : files) {
                long size = NetworkUtils.getFileOrDirSize(file.getAbsolutePath());
                if (size > 0L) {
                    String name = file.getName();
                    String filePath = CommonUtils.concatStrings(displayPrefix, name);
                    if (file.isDirectory() && extractNames.contains(name)) {
                        // Directory totals go straight into dirSizeMap with put, bypassing addSize
                        // and its threshold.
                        dirSizeMap.put(filePath, size);
                        File[] children = file.listFiles();
                        if (children != null) {
                            Set<String> childNames = extractDirs.get(name);
                            for (File child : children) {
                                long childSize = NetworkUtils.getFileOrDirSize(child.getAbsolutePath());
                                if (childSize > 0L) {
                                    String childName = child.getName();
                                    String childPath = CommonUtils.concatThree(filePath, "/", childName);
                                    // A child directory listed in this directory's set is itemized
                                    // one more level down, for example files/plugins under the
                                    // defaults.
                                    if (child.isDirectory() && childNames != null && childNames.contains(childName)) {
                                        dirSizeMap.put(childPath, childSize);
                                        File[] grandChildren = child.listFiles();
                                        if (grandChildren != null) {
                                            for (File grandChild : grandChildren) {
                                                long grandChildSize = NetworkUtils.getFileOrDirSize(grandChild.getAbsolutePath());
                                                if (grandChildSize > 0L) {
                                                    addSize(fileSizeMap,
                                                            CommonUtils.newBuilderWithString(childPath, "/").append(grandChild.getName())
                                                            .toString(), grandChildSize);
                                                    // total sums only itemized entries, never the
                                                    // directory sizes stored above, so nothing is
                                                    // counted twice.
                                                    total = grandChildSize + total;
                                                }
                                            }
                                        }
                                    } else {
                                        // Children of a directory with its own rules may fold into
                                        // one wildcard key, such as "webview_*" under cache, so
                                        // sibling files share one summed entry.
                                        if (subDirFileRules != null && subDirFileRules.containsKey(name)) {
                                            List<String> rules = subDirFileRules.get(name);
                                            int index = findMatchIndex(childName, rules);
                                            if (index >= 0) {
                                                addSize(fileSizeMap,
                                                        CommonUtils.newBuilderWithString(filePath, "/")
                                                        .append(toWildcardPattern(childName, rules.get(index))).toString(),
                                                        childSize);
                                            } else {
                                                addSize(fileSizeMap, childPath, childSize);
                                            }
                                        } else {
                                            addSize(fileSizeMap, childPath, childSize);
                                        }
                                        total += childSize;
                                    }
                                }
                            }
                        }
                    } else {
                        // Entries not descended into are matched by name against fileRules and
                        // keyed under displayPrefix.
                        int index = findMatchIndex(name, fileRules);
                        if (index >= 0) {
                            addSize(fileSizeMap, CommonUtils.builderOf(displayPrefix)
                                    .append(toWildcardPattern(name, fileRules.get(index))).toString(), size);
                        } else {
                            addSize(fileSizeMap, filePath, size);
                        }
                        // total still grows when addSize drops an entry, so the returned sum
                        // covers everything measured.
                        total += size;
                    }
                }
            }
            if (total > 0L) {
                // The whole directory is recorded under displayPrefix only when something
                // non-empty was found.
                dirSizeMap.put(displayPrefix, total);
            }
            return total;
        }
        return 0L;
    }



    public static String replacePathPrefix(String oldPrefix, String oldPrefixPlaceholder, String newPrefix, String newPrefixPlaceholder, String path) {
        if (path == null || path.startsWith(oldPrefixPlaceholder) || path.startsWith(newPrefixPlaceholder)) return path;
        if (path.startsWith(oldPrefix)) return path.replaceFirst(oldPrefix, oldPrefixPlaceholder);
        if (path.startsWith(newPrefix)) return path.replaceFirst(newPrefix, newPrefixPlaceholder);
        return path;
    }

    /**
     * Returns the index of the first pattern found anywhere in fileName, a substring match and not
     * a prefix match. It returns -1 for an empty name or no patterns. List order sets priority
     * when several patterns match.
     */
    public static int findMatchIndex(String fileName, List<String> prefixes) {
        if (prefixes == null || prefixes.isEmpty()) return -1;
        for (int i = 0; i < prefixes.size(); i++) {
            String prefix = prefixes.get(i);
            if (!TextUtils.isEmpty(fileName) && fileName.contains(prefix)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Checks whether the name starts with the pattern before checking whether it ends with it.
     * "webview_123" with "webview_" gives "webview_*", "a_im.db" with "_im.db" gives "*_im.db",
     * and "a_im.db.bak" gives "*_im.db*". An empty argument returns name.
     */
    public static String toWildcardPattern(String name, String prefix) {
         if (TextUtils.isEmpty(prefix) || TextUtils.isEmpty(name)) return name;
         if (name.startsWith(prefix)) return CommonUtils.concatStrings(prefix, "*");
         if (name.endsWith(prefix)) return CommonUtils.concatStrings("*", prefix);
         if (name.equals(prefix)) return prefix;

         return CommonUtils.concatThree("*", prefix, "*");
    }

    /**
     * Nothing is added when monitoring is disabled, the threshold is negative, or size is below
     * the threshold. The options are read on every call. An existing positive value is summed, so
     * 300 and 200 bytes under one wildcard key store 500 when the threshold is at most 200.
     */
    public static void addSize(Map<String, Long> dirSizeMap, String key, long size) {

    if(!StorageConfigManager.getInstance().options.storageFullMonitorEnable)
    {

        return ;
    }
    long  reportThreshold =  StorageConfigManager.getInstance().options.storageFullMonitorReportThresholdByte;
    if(reportThreshold<0)
    {

        return;
    }
    if(size<reportThreshold)
    {

        return;
    }
        Long existing = dirSizeMap.get(key);
        if (existing != null && existing > 0) {
             dirSizeMap.put(key, existing + size);
        } else {
             dirSizeMap.put(key, size);
        }
    }
}
