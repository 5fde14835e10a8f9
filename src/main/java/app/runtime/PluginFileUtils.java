package app.runtime;

import android.text.TextUtils;

import app.broadcast.ContextHolder;
import app.util.CommonUtils;

import java.io.File;

/**
 * 插件文件目录管理类
 */
public class PluginFileUtils {

    /**
     * Cached root "plugins" directory under the app files dir. It is set on the first
     * getPluginPath call and reused after that.
     */
    public static File pluginDir;

    public static String getPluginPath(String... paths) {
        if (pluginDir == null) {
            // ContextHolder.context must already be set here. There is no locking, so concurrent
            // first calls may both assign this field, but they build the same path.
            pluginDir = new File(ContextHolder.context.getFilesDir(), "plugins");
            ensureDirPath(pluginDir);
        }

        File plugin = pluginDir;
        if (paths.length > 0) {
            for (String path : paths) {
                // Null or empty segments are skipped, so ("a", "", "b") resolves to plugins/a/b.
                if (!TextUtils.isEmpty(path)) {
                    plugin = new File(plugin, path);
                }
            }
        }
        // Every level is created as a directory, including the last segment.
        return ensureDirPath(plugin);
    }

    public static String ensureDirPath(File file) {
        if (file != null) {
            if (!file.exists()) {
                // The mkdirs result is ignored, so the path is returned even if creation failed. A
                // null file gives null.
                file.mkdirs();
            }
            return file.getPath();
        }
        return null;
    }


    /**
     * The directory plugin apks are dropped into before they are installed (created when
     * missing).
     */
    public static String getInstallDir() {
        return ensureDirPath(new File(ContextHolder.context.getFilesDir(), ".plugins"));
    }

    public static String getPatchDir() {
        return ensureDirPath(new File(ContextHolder.context.getFilesDir(), ".patchs"));
    }

    /**
     * 插件 native 类库路径
     */
    public static String getLibDir(String componentName, int versionCode) {
        return getPluginPath(componentName, CommonUtils.concatInt("version-", versionCode), "lib");
    }

    /**
     * 获取插件的 versionCode 目录，每个插件以 component 名字为第 1 级目录，versionCode 为第 2 级目录
     *
     * @param componentName component name，插件唯一名字
     * @param versionCode   version code，插件的版本号
     */
    public static String getVersionDir(String componentName, int versionCode) {
        return  getPluginPath(componentName, CommonUtils.concatInt("version-", versionCode));
    }
    /**
     * 获取插件的根目录，是根据 component 名字创建的插件目录
     *
     * @param componentName component name，插件唯一名字
     */
    public static String getPluginRootDir(String componentName) {
        return  getPluginPath(componentName);
    }

    /**
     * base apk 路径
     *
     * @param componentName component name，插件唯一名字
     * @param versionCode   version code，插件的版本号
     */
    public static String getBaseApkPath(String componentName, int versionCode) {
        // Only the "apk" directory is created. The base-1.apk file itself is not, and only its
        // path is returned.
        return new File(getPluginPath(componentName,
                CommonUtils.concatInt("version-", versionCode), "apk"), "base-1.apk").getPath();
    }

    /** Same as getPluginPath. */
    public static String buildPluginPath(String... paths) {
        return getPluginPath(paths);
    }

    /** Same as getBaseApkPath. */
    public static String getApkPath(String componentName, int versionCode) {
        return getBaseApkPath(componentName, versionCode);
    }

    /** Same as getBaseApkPath. */
    public static String getSourceApkPath(String componentName, int versionCode) {
        return getBaseApkPath(componentName, versionCode);
    }

}
