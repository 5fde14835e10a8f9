/*
 * Chooses and caches the SettingsArgs implementation used for each named storage. With isOnly
 * false, every name gets a FriendListAdapter. With isOnly true, the class depends on the "allow"
 * flag in "local_settings_sp", the caller type, the main-process or provider-created test, and the
 * first process name recorded in the same file. Reads of that file are guarded by
 * FirstProcessChecker's settingsLock, and each result is cached per name so later calls skip the
 * decision.
 */
package app.push.notify;

import android.content.Context;
import android.text.TextUtils;

import app.push.process.ProcessNameResolver;
import push.settings.SettingsHost;
import push.settings.lock.FirstProcessChecker;
import com.bytedance.push.settings.storage.MainProcessSettingsProvider;
import utils.ProcessInfo;

import java.util.concurrent.ConcurrentHashMap;

public class PreferencesFactory implements SettingsHost {

    /**
     * Instances built when isOnly is false, keyed by storage name.
     */
    public static final ConcurrentHashMap<String, SettingsArgs> cache = new ConcurrentHashMap<>();
    /**
     * Instances built when isOnly is true; once a name is stored here, this method returns it
     * without checking the allow flag or process state again.
     */
    public static final ConcurrentHashMap<String, SettingsArgs> mainProcessCache = new ConcurrentHashMap<>();

    /**
     * 按存储 name 获取设置，首次访问时创建并缓存
     *
     * @param context 上下文
     * @param isOnly  为 false 时直接使用 FriendListAdapter
     * @param name    存储 name
     * @param type    访问方标识，"smp" 与 "main" 总是使用 ProcessPreferences
     * @return 缓存的设置
     */
    public SettingsArgs getPreferences(Context context, boolean isOnly, String name, String type) {
        SettingsArgs settings;
        if (!isOnly) {
            ConcurrentHashMap<String, SettingsArgs> settingsCache = cache;

            settings = settingsCache.get(name);

            if (settings != null) {
                return settings;
            }
            settings = new FriendListAdapter(context, name);
            settingsCache.put(name, settings);
            return settings;
        } else {
            ConcurrentHashMap<String, SettingsArgs> settingsCache = mainProcessCache;

            settings = settingsCache.get(name);

            if (settings != null) {
                return settings;
            }

            // 加锁读取 allow 标记，拿不到锁时视为允许
            FirstProcessChecker checker = FirstProcessChecker.getInstance();
            boolean loaded;
            // The lock is released right after the single read; when tryAcquire fails, loaded is
            // set to true without reading the file.
            if (checker.settingsLock.tryAcquire(context)) {
                loaded = context.getSharedPreferences("local_settings_sp", Context.MODE_PRIVATE).getBoolean("allow", true);
                checker.settingsLock.release();
            } else {
                loaded = true;
            }

            if (loaded) {
                // With allow true (also the default when the key is absent), "smp" or "main"
                // callers, and any caller in the main process or after the provider was created,
                // get ProcessPreferences; other callers get ClickContainer.
                if (TextUtils.equals(type, "smp") || TextUtils.equals(type, "main") ||
                        (MainProcessSettingsProvider.created || ProcessInfo.isMainProcess(context))) {
                    settings = new ProcessPreferences(context, name);
                } else {
                    settings = new ClickContainer(context, name);
                }
            } else {
                if (TextUtils.equals(type, "smp") || TextUtils.equals(type, "main")) {
                    settings = new ProcessPreferences(context, name);
                } else {
                    FirstProcessChecker.getInstance().isFirstProcess(context);

                    // 读取第一个进程名，读到后缓存在 firstProcessName 中
                    FirstProcessChecker firstProcessChecker = FirstProcessChecker.getInstance();
                    String firstProcessName;
                    // processName is read from the file only while it is empty, so an empty stored
                    // value is looked up again on later calls; if the lock is busy, the name
                    // counts as empty for this call.
                    if (!TextUtils.isEmpty(firstProcessChecker.processName)) {
                        firstProcessName = firstProcessChecker.processName;
                    } else if (firstProcessChecker.settingsLock.tryAcquire(context)) {
                        firstProcessChecker.processName = context.getSharedPreferences("local_settings_sp", Context.MODE_PRIVATE).getString("first_process", "");
                        firstProcessChecker.settingsLock.release();
                        firstProcessName = firstProcessChecker.processName;
                    } else {
                        firstProcessName = "";
                    }

                    // Example: if "first_process" holds "x:smp" and this process is "x:push", the
                    // names differ and the ":smp" suffix selects ClickContainer with true; if this
                    // process were "x:smp" itself, it would get ProcessPreferences.
                    if (TextUtils.equals(ProcessNameResolver.getProcessName(context), firstProcessName)) {
                        settings = new ProcessPreferences(context, name);
                    } else if (!TextUtils.isEmpty(firstProcessName) && firstProcessName.endsWith(":smp")) {
                        settings = new ClickContainer(context, name, true);
                    } else {
                        // Neither rule matched, so fall back to the same main-process test used
                        // when allow is true.
                        if (MainProcessSettingsProvider.created || ProcessInfo.isMainProcess(context)) {
                            settings = new ProcessPreferences(context, name);
                        } else {
                            settings = new ClickContainer(context, name);
                        }
                    }
                }
            }

            // Cached under name, so the allow flag and first process name are consulted only on
            // the first request for each name.
            settingsCache.put(name, settings);

            return settings;
        }
    }

}
