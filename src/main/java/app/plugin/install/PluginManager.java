package app.plugin.install;

import app.service.locator.ServiceLocator;

import com.bytedance.mira.plugin.Plugin;
import com.bytedance.services.app.common.context.api.AppCommonContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The plugin framework's registry of plugins, by package name, and the host's update version
 * code that each plugin's compatibility is checked against.
 */
public class PluginManager {

    private static volatile PluginManager instance;

    /** The plugins the app declares, by package name. */
    public final Map<String, Plugin> plugins = new ConcurrentHashMap<>();

    /** The host's update version code; 0 when the app context service is not there. */
    public final int updateVersionCode;

    private PluginManager() {
        AppCommonContext appContext = ServiceLocator.getService(AppCommonContext.class);
        this.updateVersionCode = appContext != null ? appContext.getUpdateVersionCode() : 0;
    }

    public static PluginManager getInstance() {
        if (instance == null) {
            synchronized (PluginManager.class) {
                if (instance == null) {
                    instance = new PluginManager();
                }
            }
        }
        return instance;
    }

    /** The plugin declared for packageName, or null. */
    public Plugin getPlugin(String packageName) {
        if (packageName == null) {
            return null;
        }
        return plugins.get(packageName);
    }

    public boolean containsPlugin(String packageName) {
        return getPlugin(packageName) != null;
    }

    public List<Plugin> getAllPlugins() {
        return new ArrayList<>(plugins.values());
    }
}
