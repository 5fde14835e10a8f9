/*
 * Keeps one shared instance that measures the app's disk use, reports it to a monitor and deletes
 * configured cache paths. `calculateTask` uses stored timestamps and config intervals to decide
 * whether a clear and/or a test report is due. When one is, it sizes the internal and external
 * paths and, above a threshold, reports module sizes before and after the clear step. It then
 * deletes cache paths and reports a per-directory breakdown and a special-directory breakdown if
 * the monitor allows those events, and finally saves new timestamps. `cleanTask` only deletes
 * cache paths. Both tasks share the `running` flag, and `preferences`, `logger` and `monitor` must
 * be set and `initialized` true before `calculateTask` runs.
 */
package app.evrilin

import android.content.Context
import android.content.SharedPreferences
import android.os.StatFs
import android.text.TextUtils
import storage.monitor.api.DiskLogger
import storage.monitor.api.MonitorCallback
import storage.monitor.api.StorageSnapshot
import storage.config.StorageConfigManager
import storage.monitor.StorageScanner
import storage.monitor.StorageSettings
import app.network.util.NetworkUtils
import app.util.CommonUtils
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONException
import org.json.JSONObject

class EvriLinManager {

    /**
     * Checked by `ensureInitialized` and by the clear step. When it is false, that step reports a
     * cleared total of -1 instead of walking the modules.
     */
    @JvmField
    var initialized = false

    /**
     * Its size is added to the external path's size to get the app's occupied size. The
     * special-directory scan only uses it when it starts with "/data/".
     */
    lateinit var internalStoragePath: String
    /**
     * Sized together with the internal path, read by StatFs for free and total bytes, and only
     * scanned for special directories when it starts with "/storage/".
     */
    lateinit var externalStoragePath: String

    lateinit var context: Context

    lateinit var logger: DiskLogger

    /**
     * Decides through `isAllowed` whether the two directory reports run, supplies the sample rate
     * sent as "user_type", and receives every `monitorEvent`.
     */
    lateinit var monitor: MonitorCallback

    /**
     * Fallback source for the last clear time and the last test-report time when the in-memory
     * time record still holds a negative value.
     */
    lateinit var preferences: SharedPreferences

    /**
     * When true, the whole-module event name gets the "_small" suffix, with or without the "test_"
     * prefix.
     */
    @JvmField
    var smallStatsEnabled: Boolean = true


    @JvmField
    var clearedSize = 0L
    @JvmField
    var storagePaths: MutableList<String> = ArrayList()
    /**
     * A CopyOnWriteArrayList iterates over a snapshot, so modules added while a task loops over
     * them do not throw ConcurrentModificationException and are not seen by that loop.
     */
    var modules: MutableList<StorageSnapshot> = CopyOnWriteArrayList()

    /**
     * Shared by both tasks: while it is true, either task's `run` returns at once without work.
     * Each task clears it in a `finally` block, so an exception does not leave it stuck. Volatile
     * makes a write on one thread visible to the check on another.
     */
    @Volatile
    var running = false


    constructor() {
        HashMap<String, Any>()
    }

    companion object {
        /**
         * Volatile so a thread that reads a non-null reference outside the lock sees a fully built
         * object.
         */
        @Volatile
        @JvmField
        var instance: EvriLinManager? = null

        /**
         * Double-checked locking: the unsynchronized first check skips the lock once the instance
         * exists, and the second check inside the lock keeps two threads from both creating one.
         * The result is never null.
         */
        @JvmStatic
        fun getInstance(): EvriLinManager {
            if (instance == null) {
                synchronized(EvriLinManager::class.java) {
                    if (instance == null) {
                        instance = EvriLinManager()
                    }
                }
            }
            return instance!!
        }
    }

    /**
     * Called before each use of `preferences`, `logger` or `monitor` reached through `getInstance`
     * in `calculateTask`. The RuntimeException it throws leaves `run`, skipping the timestamp
     * updates, while `finally` still resets `running`.
     */
    fun ensureInitialized() {
        if (!this.initialized) {
            throw RuntimeException("EvriLinManager has not been initialized")
        }
    }



    /**
     * Paths come from the config's path rules, and a null or empty list does nothing. Missing
     * paths are skipped. A path that is a file is deleted, and a directory is passed to
     * `NetworkUtils.deleteDirectoryContents`. Anything that is neither file nor directory is left
     * alone.
     */
    fun deleteCacheFiles() {
        val paths = StorageConfigManager.getInstance().pathRules.paths
        if (paths != null && !paths.isEmpty()) {
            for (path in paths) {
                val file = File(path)
                if (file.exists() && file.exists()) {
                    if (file.isFile) {
                        if (file.exists() && file.isFile) {
                            file.delete()
                        }
                    } else if (file.isDirectory) {
                        NetworkUtils.deleteDirectoryContents(file)
                    }
                }
            }
        }
    }

    /**
     * Sums each module's `getTotalSize()`, giving 0 for no modules. For example, modules reporting
     * 100 and 250 give 350.
     */
    fun getModulesSize(): Long {
        var total = 0L
        for (module in modules) {
            total += module.getTotalSize()
        }
        return total
    }

    /**
     * One measurement-and-report pass, run only when a clear or test report is due. `running`
     * keeps a pass from starting while another pass, or `cleanTask`, is in progress.
     */
    @JvmField
    var calculateTask: Runnable = object : Runnable {
        override fun run() {
            if (this@EvriLinManager.running) {
                return
            }
            this@EvriLinManager.running = true
            // Everything after setting the flag sits in this try, so every return path and every
            // exception resets `running`.
            try {

            val currentTime = System.currentTimeMillis()
            val clearTimeRecord = StorageConfigManager.getInstance().timeRecord
            // A negative value means the time has not been loaded yet, so it is read from
            // preferences with a default of 0. With 0, the elapsed time equals the current epoch
            // time, so the clear counts as overdue for any smaller interval.
            if (clearTimeRecord.storageClearTimeMs < 0L) {
                val manager = EvriLinManager.getInstance()
                manager.ensureInitialized()
                clearTimeRecord.storageClearTimeMs = manager.preferences
                    .getLong("storage_last_clear_time_ms", 0L)
            }
            val timeSinceClear = currentTime - clearTimeRecord.storageClearTimeMs
            // A last clear time more than 3600000 ms ahead of now resets both stored times to 0
            // and ends the pass with nothing measured. For example, stored = now + 7200000 gives
            // -7200000, which is below the limit, so the next run treats both actions as overdue.
            if (timeSinceClear < -3600000L) {
                StorageConfigManager.getInstance().setLastClearTime(0L)
                StorageConfigManager.getInstance().setLastTestReportTime(0L)
                this@EvriLinManager.running = false
                return
            }

            val clearIntervalMs = StorageConfigManager.getInstance().options.storageClearTimeMs
            val testReportEnabled = StorageConfigManager.getInstance().options.storageTestReportEnable
            val testReportIntervalMs = StorageConfigManager.getInstance().options.storageTestReportIntervalMs

            var triggerTestReport = false
            var triggerClear = false
            // A second timestamp used only for the test-report check, while `currentTime` drives
            // the clear check.
            val now = System.currentTimeMillis()
            val testRecord = StorageConfigManager.getInstance().timeRecord
            // Here the time record's `storageClearThresholdByte` field caches the last test-report
            // time. It is loaded from preferences under the test-report key when negative, the
            // same way the clear time is.
            if (testRecord.storageClearThresholdByte < 0L) {
                val manager2 = EvriLinManager.getInstance()
                manager2.ensureInitialized()
                testRecord.storageClearThresholdByte = manager2.preferences
                    .getLong("storage_last_test_report_time_ms", 0L)
            }
            val lastTestTime = testRecord.storageClearThresholdByte

            val elapsedClear = currentTime - clearTimeRecord.storageClearTimeMs
            // The comparison is strict: with an interval of 1000, an elapsed 1000 does not trigger
            // a clear but 1001 does.
            if (elapsedClear > clearIntervalMs) {
                triggerClear = true
            }
            // When test reports are disabled, `triggerTestReport` stays false, so only the clear
            // check can start the pass and event names never get the "test_" prefix.
            if (testReportEnabled) {
                val timeSinceTest = now - lastTestTime
                if (timeSinceTest > testReportIntervalMs) {
                    triggerTestReport = true
                }
            }

            // If neither is due, the pass ends here and no timestamp is written, so the same
            // checks run again next time.
            if (triggerClear || triggerTestReport) {
                this@EvriLinManager.logger.i("DISK_QUALITY_MANAGER", "calculate app total occupied size start")
                val calcStart = System.currentTimeMillis()
                val manager3 = instance!!
                var externalSize = 0L
                var internalSize = 0L
                // Each path is sized in its own try, so a failure on one counts as 0 without
                // losing the other's size.
                try {
                    externalSize = NetworkUtils.getFileOrDirSize(manager3.externalStoragePath)
                } catch (ignored: Exception) {
                }
                try {
                    internalSize = NetworkUtils.getFileOrDirSize(manager3.internalStoragePath)
                } catch (ignored: Exception) {
                }
                // For example, 400 bytes external plus 600 internal gives 1000. This total is
                // compared with the threshold and sent as "storage_occupied_size".
                val totalOccupied = externalSize + internalSize
                val calcElapsed = System.currentTimeMillis() - calcStart
                this@EvriLinManager.logger.i("DISK_QUALITY_MANAGER", CommonUtils.appendLongString(CommonUtils.buildStringLongString("calculate app total occupied size end, elapsed time: ", calcElapsed, "ms, appTotalOccupiedSize="), totalOccupied, "byte"))

                val clearThreshold = StorageConfigManager.getInstance().options.storageClearThresholdByte
                // Strictly greater: a total equal to the threshold skips the module clear and its
                // two events, but cache deletion and the directory reports below still run.
                if (totalOccupied > clearThreshold) {
                    this@EvriLinManager.logger.i("DISK_QUALITY_MANAGER", "cal regist storage before clear start")
                    // Taken before the clear step and sent as
                    // "storage_regist_occupied_size_before_clear", for comparison with the size
                    // taken after it.
                    val registOccupiedSizeBeforeClear = instance!!.getModulesSize()

                    this@EvriLinManager.logger.i("DISK_QUALITY_MANAGER", "cal regist storage before clear end, clear storage start")
                    this@EvriLinManager.logger.i("DISK_QUALITY_MANAGER", "clear storage start")
                    val clearStart = System.currentTimeMillis()
                    val manager4 = instance!!
                    var clearedTotal: Long
                    // -1 marks an uninitialized manager in "storage_clear_all_module_size", since
                    // a real total cannot be negative unless modules report negative sizes.
                    if (!manager4.initialized) {
                        clearedTotal = -1L
                    } else {
                        clearedTotal = 0L
                        for (module in manager4.modules) {
                            manager4.logger.i("DISK_QUALITY_MANAGER", CommonUtils.newBuilderWithText("clear module start: ").append(module.getName()).toString())
                            // The value counted as cleared for each module is whatever
                            // getTotalSize() returns.
                            val moduleCleared = module.getTotalSize()
                            manager4.logger.i("DISK_QUALITY_MANAGER", CommonUtils.newBuilderWithText("clear module end: ").append(module.getName()).append(" clearedSize: ").append(moduleCleared).append("byte").toString())
                            clearedTotal += moduleCleared
                        }
                    }
                    val clearElapsed = System.currentTimeMillis() - clearStart
                    this@EvriLinManager.logger.i("DISK_QUALITY_MANAGER", CommonUtils.appendLongString(CommonUtils.buildStringLongString("clear storage end, elapsed time: ", clearElapsed, "ms,cleared storage: "), clearedTotal, "byte"))

                    this@EvriLinManager.logger.i("DISK_QUALITY_MANAGER", "cal regist storage after clear start")
                    val calcAfterStart = System.currentTimeMillis()
                    // Taken after the clear step from the same `getModulesSize` sum. The
                    // per-module path maps are then gathered for both events below.
                    val registOccupiedSizeAfterClear = instance!!.getModulesSize()
                    val manager5 = instance!!
                    // Keyed by module name, so two modules with the same name keep only the last
                    // one's map.
                    val moduleSizesMap = HashMap<String, Map<String, Long>>()
                    for (module in manager5.modules) {
                        moduleSizesMap[module.getName()] = module.getSizeMap()
                    }
                    val calcAfterElapsed = System.currentTimeMillis() - calcAfterStart
                    this@EvriLinManager.logger.i("DISK_QUALITY_MANAGER", CommonUtils.appendLongString(CommonUtils.buildStringLongString("cal regist storage after clear end, elapsed time: ", calcAfterElapsed, "ms registOccupiedSize="), registOccupiedSizeAfterClear, "byte"))

                    // Sends one total per module, summed from its path map, in a separate
                    // "storage_calculate_module" event. Nothing is sent when no modules are
                    // registered.
                    if (!moduleSizesMap.isEmpty()) {
                        val simpleParams = JSONObject()
                        for (entry in moduleSizesMap.entries) {
                            val key = entry.key
                            val pathSizes = entry.value
                            var total = 0L
                            // A null path map counts as a total of 0, so the module is still
                            // reported.
                            if (pathSizes != null) {
                                for (pathEntry in pathSizes.entries) {
                                    total += pathEntry.value
                                }
                            }
                            try {
                                // `toInt()` keeps only the low 32 bits, so a total of 2147483648
                                // is written as -2147483648.
                                simpleParams.put(key, total.toInt())
                            } catch (e: JSONException) {
                                val manager6 = EvriLinManager.getInstance()
                                manager6.ensureInitialized()
                                manager6.logger.w("DISK_QUALITY_MANAGER", "JSONException in onEventReportRegistModule")
                            }
                        }
                        val manager7 = EvriLinManager.getInstance()
                        manager7.ensureInitialized()
                        manager7.monitor.monitorEvent("storage_calculate_module", null, simpleParams, null)
                    }

                    // Sent whenever the occupied size is above the threshold, even with no
                    // modules. The simple object carries the sizes and durations as Long, while
                    // the complex object carries the full per-module path map and whatever
                    // `StorageScanner.putTopModules` adds under "storage_regist_top5".
                    val simpleParams2 = JSONObject()
                    val complexParams2 = JSONObject()
                    try {
                        simpleParams2.put("storage_occupied_size", totalOccupied)
                        simpleParams2.put("storage_calculate_period", calcElapsed)
                        simpleParams2.put("storage_clear_all_module_size", clearedTotal)
                        simpleParams2.put("storage_clear_all_module_period", clearElapsed)
                        simpleParams2.put("storage_regist_occupied_size_before_clear", registOccupiedSizeBeforeClear)
                        simpleParams2.put("storage_regist_occupied_size_after_clear", registOccupiedSizeAfterClear)
                        simpleParams2.put("storage_regist_calculate_period", calcAfterElapsed)
                        complexParams2.put("storage_regist_occupied_size_and_path", JSONObject(moduleSizesMap))
                        StorageScanner.putTopModules("storage_regist_top5", complexParams2, moduleSizesMap)
                    } catch (e: JSONException) {
                        val manager8 = EvriLinManager.getInstance()
                        manager8.ensureInitialized()
                        manager8.logger.w("DISK_QUALITY_MANAGER", "JSONException in onEventClearStorage")
                    }
                    val manager9 = EvriLinManager.getInstance()
                    manager9.ensureInitialized()
                    manager9.monitor.monitorEvent("storage_clear_all_module", null, simpleParams2, complexParams2)
                }

                // Runs on every due pass, whether or not the occupied size was above the
                // threshold.
                this@EvriLinManager.deleteCacheFiles()
                val storageSettings = StorageSettings
                val internalPath = this@EvriLinManager.internalStoragePath
                val externalPath = this@EvriLinManager.externalStoragePath
                val manager10 = EvriLinManager.getInstance()
                manager10.ensureInitialized()
                // Four names, from two flags: the "_small" suffix follows `smallStatsEnabled` and
                // the "test_" prefix follows `triggerTestReport`. The same choice is made again
                // when the event is sent.
                var moduleEventName = if (manager10.smallStatsEnabled) {
                    if (triggerTestReport) "test_storage_size_all_module_small" else "storage_size_all_module_small"
                } else {
                    if (triggerTestReport) "test_storage_size_all_module" else "storage_size_all_module"
                }
                val manager11 = EvriLinManager.getInstance()
                manager11.ensureInitialized()
                // The labelled run block lets an unknown storage root leave the whole-module
                // report with `return@allModules` while the rest of `run` goes on.
                if (manager11.monitor.isAllowed(moduleEventName)) run allModules@{
                    // Raised to at least 3145728 before scanning. Only the cache-path branch
                    // compares sizes with it directly.
                    if (StorageSettings.storageSmallDirThreshold < 3145728) {
                        StorageSettings.storageSmallDirThreshold = 3145728L
                    }
                    // Cleared at the start because an early return leaves the gathered entries in
                    // this shared map, skipping the clear at the end.
                    StorageSettings.dirSizeMap.clear()
                    for (appDiskPath in StorageSettings.appDiskPaths) {
                        val dataDir: String
                        if (appDiskPath.startsWith("/data/")) {
                            dataDir = "/data/*/"
                        } else if (appDiskPath.startsWith("/storage/")) {
                            dataDir = "/storage/*/"
                        } else {
                            // an unknown storage root ends the whole-module report
                            return@allModules
                        }
                        StorageSettings.dataDirPattern = dataDir
                        // A path that cannot be listed yields null and adds nothing.
                        val files = with(storageSettings) { appDiskPath.asFile() }.listFiles()
                        if (files != null) {
                            for (appDir in files) {
                                if (appDir.isDirectory) {
                                    val appName = appDir.name
                                    val appKey = CommonUtils.appendTwoStrings(StringBuilder(), StorageSettings.dataDirPattern, appName)
                                    // Computed for every directory, though only the non-reserved
                                    // branch at the end uses it.
                                    val appSize = NetworkUtils.getDirSize(appDir)
                                    // Reserved directory names are broken down one level further
                                    // into their subdirectories. Any other directory is recorded
                                    // whole under `appKey`.
                                    if (StorageSettings.reservedDirNames.contains(appName)) {
                                        val appDirPath = appDir.absolutePath
                                        val subDirs = with(storageSettings) { appDirPath.asFile() }.listFiles()
                                        if (subDirs != null) {
                                            for (subDir in subDirs) {
                                                if (subDir.isDirectory) {
                                                    // For plugin directories, each child directory gets
                                                    // its own entry keyed appKey/subdir/child. Plain
                                                    // files inside them are not counted.
                                                    if (StorageSettings.pluginDirNames.contains(subDir.name)) {
                                                        // the size of the whole directory is computed but not reported
                                                        NetworkUtils.getDirSize(subDir)
                                                        val pluginFiles = subDir.listFiles()
                                                        if (pluginFiles != null) {
                                                            for (pluginFile in pluginFiles) {
                                                                if (pluginFile.isDirectory) {
                                                                    val pluginKey = appKey + "/" + subDir.name + "/" + pluginFile.name
                                                                    val pluginSize = NetworkUtils.getDirSize(pluginFile)
                                                                    with(storageSettings) { StorageSettings.dirSizeMap.checkAndPut(pluginKey, pluginSize) }
                                                                }
                                                            }
                                                        }
                                                    } else {
                                                        // Subdirectories named in the cache map are checked
                                                        // for each configured relative path. Its segments
                                                        // are appended one by one to the parent path, and a
                                                        // missing or unreadable segment rejects that path.
                                                        // For example, segments "a" and "b" check parent/a,
                                                        // then parent/a/b.
                                                        val cacheHit = StorageSettings.cacheDirsByType
                                                        if (cacheHit.keys.contains(subDir.name)) {
                                                            val cachePaths = StorageSettings.cacheDirsByType[subDir.name]
                                                            var mounted = false
                                                            if (cachePaths != null) {
                                                                for (cachePath in cachePaths) {
                                                                    val segments = cachePath.split('/')
                                                                    var checkPath = subDir.parent
                                                                    var mountOk = true
                                                                    for (segment in segments) {
                                                                        checkPath = "$checkPath/$segment"
                                                                        if (!CommonUtils.fileExists(checkPath) || !File(checkPath).canRead()) {
                                                                            mountOk = false
                                                                            break
                                                                        }
                                                                    }
                                                                    if (mountOk) {
                                                                        val cacheKey = CommonUtils.appendTwoStrings(StringBuilder(), appKey, cachePath)
                                                                        val cacheFullPath = appDir.absolutePath + cachePath
                                                                        val cacheSize = NetworkUtils.getDirSize(File(cacheFullPath))
                                                                        val cacheSizeMap = StorageSettings.dirSizeMap
                                                                        // Checked directly against the threshold, so a
                                                                        // smaller cache path is left out. `mounted` still
                                                                        // becomes true, which keeps the whole-subdirectory
                                                                        // fallback from running.
                                                                        if (cacheSize >= StorageSettings.storageSmallDirThreshold) {
                                                                            cacheSizeMap[cacheKey] = cacheSize
                                                                        }
                                                                        mounted = true
                                                                    }
                                                                }
                                                            }
                                                            // If no configured cache path passed the check, the
                                                            // whole subdirectory is recorded instead.
                                                            if (!mounted) {
                                                                val statsKey = "$appKey/${subDir.name}"
                                                                val statsDir = with(storageSettings) { (appDir.absolutePath + "/" + subDir.name).asFile() }
                                                                val statsSize = NetworkUtils.getDirSize(statsDir)
                                                                with(storageSettings) { StorageSettings.dirSizeMap.checkAndPut(statsKey, statsSize) }
                                                            }
                                                        } else {
                                                            if (StorageSettings.dataDirPattern == "/data/*/" && appDir.name == "cache") {
                                                                val vendorName = subDir.name
                                                                if (vendorName.startsWith("webview_")) {
                                                                    continue
                                                                }
                                                                val vendorPath = subDir.name
                                                                if (vendorPath.startsWith("hws_webview_")) {
                                                                    continue
                                                                }
                                                            }
                                                            val defaultKey = StorageSettings.dataDirPattern + appDir.name + "/" + subDir.name
                                                            val defaultSize = NetworkUtils.getDirSize(subDir)
                                                            with(storageSettings) { StorageSettings.dirSizeMap.checkAndPut(defaultKey, defaultSize) }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        with(storageSettings) { StorageSettings.dirSizeMap.checkAndPut(appKey, appSize) }
                                    }
                                }
                            }
                        }
                    }

                    // drop entries whose last path segment is a variant of a known directory name
                    val dirSizeMap = StorageSettings.dirSizeMap
                    // Keys are collected first and removed after the loop, so the map is not
                    // changed while its entries are iterated. The set holds a key only once even
                    // when several names match it.
                    val removalKeys = LinkedHashSet<String>()
                    for (entry in dirSizeMap.entries) {
                        val key = entry.key
                        val fullKey = entry.key
                        val slashPos = entry.key.lastIndexOf("/") + 1
                        val localKey = fullKey.substring(slashPos)
                        val ignored = StorageSettings.ignoredDirNames
                        for (ignoredName in ignored) {
                            if (!TextUtils.isEmpty(ignoredName) && !TextUtils.isEmpty(localKey)) {
                                // The last segment must end with an ignored name and be longer
                                // than it. With "cache", "mycache" is removed but "cache" itself
                                // stays. The one literal name in the condition is always kept.
                                if (localKey.endsWith(ignoredName) && localKey.length > ignoredName.length && localKey != "webview_bytedance") {
                                    removalKeys.add(key)
                                }
                            }
                        }
                    }
                    for (removeKey in removalKeys) {
                        dirSizeMap.remove(removeKey)
                    }

                    // Sum of the entries left after the removals, sent as "report_size".
                    var reportSize = 0L
                    for (sizeValue in dirSizeMap.values) {
                        reportSize += sizeValue
                    }
                    var totalSize = 0L
                    for (appDiskPath in StorageSettings.appDiskPaths) {
                        totalSize += NetworkUtils.getDirSize(with(storageSettings) { appDiskPath.asFile() })
                    }
                    // The denominator is at least 1 to avoid dividing by zero. The ratio is an
                    // integer percent: 300 of 1200 gives 25, and a total of 0 gives 100 times the
                    // report size.
                    var denominator = totalSize
                    if (totalSize <= 0L) {
                        denominator = 1L
                    }
                    val ratio = (100L * reportSize) / denominator
                    val manager12 = EvriLinManager.getInstance()
                    manager12.ensureInitialized()
                    manager12.logger.d("DISK_QUALITY_MANAGER", CommonUtils.buildStringLongString("reportSize=", reportSize, " totalSize=").append(totalSize).append(" ratio=").append(ratio).toString())

                    // Runs after `reportSize` and `ratio` are computed, so whatever it does to the
                    // map does not change those two values.
                    if (StorageScanner.topModuleCount == 1) {
                        StorageScanner.collectMonitoredPathSizes(internalPath, externalPath, dirSizeMap)
                    }

                    // An empty map sends no event. Each size is written with `toInt()`, as in the
                    // module totals above.
                    if (!dirSizeMap.isEmpty()) {
                        val innerParams = JSONObject()
                        for (entry in dirSizeMap.entries) {
                            try {
                                innerParams.put(entry.key, entry.value.toInt())
                            } catch (e: JSONException) {
                                val manager13 = EvriLinManager.getInstance()
                                manager13.ensureInitialized()
                                manager13.logger.w("DISK_QUALITY_MANAGER", "JSONException in onEventReportAllModules")
                            }
                        }
                        try {
                            innerParams.put("report_size", reportSize.toInt())
                            innerParams.put("total_size", totalSize.toInt())
                            innerParams.put("report_percent", ratio.toInt())
                        } catch (e: JSONException) {
                            val manager15 = EvriLinManager.getInstance()
                            manager15.ensureInitialized()
                            manager15.logger.w("DISK_QUALITY_MANAGER", "JSONException in onEventReportAllModules")
                        }
                        val manager16 = EvriLinManager.getInstance()
                        manager16.ensureInitialized()
                        val eventName = if (manager16.smallStatsEnabled) {
                            if (triggerTestReport) "test_storage_size_all_module_small" else "storage_size_all_module_small"
                        } else {
                            if (triggerTestReport) "test_storage_size_all_module" else "storage_size_all_module"
                        }
                        val manager17 = EvriLinManager.getInstance()
                        manager17.ensureInitialized()
                        // The monitor's sample rate goes into the payload as "user_type".
                        val sampleRate = manager17.monitor.getSampleRate()
                        try {
                            innerParams.put("user_type", sampleRate)
                        } catch (e: JSONException) {
                            val manager18 = EvriLinManager.getInstance()
                            manager18.ensureInitialized()
                            manager18.logger.w("DISK_QUALITY_MANAGER", "JSONException in onEventReportAllModules")
                        }
                        val manager19 = EvriLinManager.getInstance()
                        manager19.ensureInitialized()
                        manager19.monitor.monitorEvent(eventName, null, innerParams, null)
                    }

                    // Dumps the final map to the debug log, then clears it so the next pass starts
                    // empty.
                    val manager20 = EvriLinManager.getInstance()
                    manager20.ensureInitialized()
                    manager20.logger.d("DISK_QUALITY_MANAGER", "normal directory.......................")
                    for (entry in StorageSettings.dirSizeMap.entries) {
                        val key = entry.key
                        val size = entry.value
                        val manager21 = EvriLinManager.getInstance()
                        manager21.ensureInitialized()
                        manager21.logger.d("DISK_QUALITY_MANAGER", "key=$key size=$size")
                    }
                    val manager22 = EvriLinManager.getInstance()
                    manager22.ensureInitialized()
                    manager22.logger.d("DISK_QUALITY_MANAGER", "~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~")
                    StorageSettings.dirSizeMap.clear()
                }

                // The special-directory report is gated on its own event name, with or without the
                // "test_" prefix.
                val dataDirSetsConfig = StorageScanner.dataDirSets
                val eventName2 = if (triggerTestReport) "test_storage_size_special_module" else "storage_size_special_module"
                val manager23 = EvriLinManager.getInstance()
                manager23.ensureInitialized()
                if (manager23.monitor.isAllowed(eventName2)) {
                    // The two maps collect special and normal directory sizes separately. The
                    // numbers only set the starting capacity.
                    val specialDirMap = HashMap<String, Long>(15)
                    val normalDirMap = HashMap<String, Long>(50)
                    var scanTotal = 0L
                    if (internalPath.startsWith("/data/")) {
                        // Only a positive result is added to the total, so a negative or zero
                        // return from the internal scan leaves `scanTotal` as it was.
                        val result = StorageScanner.collectDirSizes(internalPath, "/data/*/", dataDirSetsConfig, StorageScanner.fileNamePrefixes, StorageScanner.prefixesByDir, specialDirMap, normalDirMap)
                        if (result > 0L) {
                            scanTotal += result
                        }
                    }
                    if (externalPath.startsWith("/storage/")) {
                        // The external scan uses the storage directory sets and no prefix filters,
                        // and it adds to the same two maps.
                        val result2 = StorageScanner.collectDirSizes(externalPath, "/storage/*/", StorageScanner.storageDirSets, null, null, specialDirMap, normalDirMap)
                        if (result2 > 0L) {
                            scanTotal += result2
                        }
                    }
                    // A count of 3 adds the monitored paths to the special map and 4 adds them to
                    // the normal map. Any other value adds them to neither.
                    val topCount = StorageScanner.topModuleCount
                    if (topCount == 3) {
                        StorageScanner.collectMonitoredPathSizes(internalPath, externalPath, specialDirMap)
                    } else if (topCount == 4) {
                        StorageScanner.collectMonitoredPathSizes(internalPath, externalPath, normalDirMap)
                    }
                    val totalSize2 = scanTotal
                    val manager24 = EvriLinManager.getInstance()
                    manager24.ensureInitialized()
                    val log = manager24.logger
                    log.d("StorageMonitor", "===================Storage Monitor========================")
                    log.d("StorageMonitor", " totalSize=$totalSize2 specialDirNums:${specialDirMap.size} allDirNums:${normalDirMap.size}")
                    log.d("StorageMonitor", "=================== special directory:" + specialDirMap.size + " ======================")
                    for (entry in specialDirMap.entries) {
                        log.d("StorageMonitor", CommonUtils.newBuilderWithText("path=").append(entry.key).append(" size=").append(entry.value).toString())
                    }
                    log.d("StorageMonitor", CommonUtils.newBuilderWithText("------------------- normal directory:").append(normalDirMap.size).append(" -----------------------").toString())
                    for (entry in normalDirMap.entries) {
                        log.d("StorageMonitor", CommonUtils.newBuilderWithText("path=").append(entry.key).append(" size=").append(entry.value).toString())
                    }
                    log.d("StorageMonitor", "~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~")
                    // Nothing is sent unless at least one scan returned a positive total.
                    if (totalSize2 > 0L) {
                        val totalPayload = JSONObject()
                        try {
                            totalPayload.put("total_size", totalSize2)
                            // Free and total bytes each come from their own StatFs in their own
                            // try, so a failure sets only that value to 0.
                            var availableFs = 0L
                            try {
                                val manager25 = EvriLinManager.getInstance()
                                manager25.ensureInitialized()
                                val stat = StatFs(manager25.externalStoragePath)
                                availableFs = stat.availableBytes
                            } catch (ignored: Exception) {
                            }
                            var totalFs = 0L
                            try {
                                val manager26 = EvriLinManager.getInstance()
                                manager26.ensureInitialized()
                                val stat2 = StatFs(manager26.externalStoragePath)
                                totalFs = stat2.totalBytes
                            } catch (ignored: Exception) {
                            }
                            totalPayload.put("disk_fs_param", StorageScanner.toRoundedGigabytes(availableFs))
                            totalPayload.put("disk_ts_param", StorageScanner.toRoundedGigabytes(totalFs))
                        } catch (e: Exception) {
                            val manager27 = EvriLinManager.getInstance()
                            manager27.ensureInitialized()
                            manager27.logger.w("DISK_QUALITY_MANAGER", "Exception in onEventReportAllDirs")
                        }
                        // Special directories go at the top level of the payload. `JSONObject.put`
                        // replaces an existing key, so a path equal to a fixed key like
                        // "total_size" overwrites it.
                        for (entry in specialDirMap.entries) {
                            try {
                                totalPayload.put(entry.key, entry.value)
                            } catch (e: JSONException) {
                                val manager28 = EvriLinManager.getInstance()
                                manager28.ensureInitialized()
                                manager28.logger.w("DISK_QUALITY_MANAGER", "JSONException in onEventReportAllDirs")
                            }
                        }
                        // Normal directories travel in a second object under "storage_detail", or
                        // as null when there are none.
                        val detailPayload = if (normalDirMap.size > 0) {
                            val container = JSONObject()
                            val detail = JSONObject()
                            for (entry in normalDirMap.entries) {
                                try {
                                    detail.put(entry.key, entry.value)
                                } catch (e: JSONException) {
                                    val manager29 = EvriLinManager.getInstance()
                                    manager29.ensureInitialized()
                                    manager29.logger.w("DISK_QUALITY_MANAGER", "JSONException in onEventReportAllDirs")
                                }
                            }
                            try {
                                container.put("storage_detail", detail)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                            container
                        } else {
                            null
                        }
                        val manager30 = EvriLinManager.getInstance()
                        manager30.ensureInitialized()
                        val sampleRate2 = manager30.monitor.getSampleRate()
                        try {
                            totalPayload.put("user_type", sampleRate2)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                        val manager31 = EvriLinManager.getInstance()
                        manager31.ensureInitialized()
                        manager31.monitor.monitorEvent(eventName2, null, totalPayload, detailPayload)
                    }
                }

                // Timestamps are saved only after the whole pass. An exception before this point
                // leaves them unchanged, so the next run is still due. The test-report time
                // changes only when a report was triggered, while the clear time is set on every
                // due pass.
                if (triggerTestReport) {
                    StorageConfigManager.getInstance().setLastTestReportTime(System.currentTimeMillis())
                }
                StorageConfigManager.getInstance().setLastClearTime(System.currentTimeMillis())
            }
            } finally {
            this@EvriLinManager.running = false
            }
        }
    }

    /**
     * Only deletes the configured cache paths. It shares `running` with `calculateTask`, so it
     * returns without deleting while a calculation pass runs, and the reverse.
     */
    var cleanTask: Runnable = object : Runnable {
        override fun run() {
            if (this@EvriLinManager.running) {
                return
            }
            this@EvriLinManager.running = true
            try {
                this@EvriLinManager.deleteCacheFiles()
            } finally {
                this@EvriLinManager.running = false
            }
        }
    }
}
