package app.plugin.pm

import android.content.Intent
import android.content.pm.ResolveInfo

/**
 * The app side of the plugin package manager. The app ships and installs no plugins, so no plugin
 * package is ever installed here.
 */
object PluginPackageManagerClient {

    @JvmStatic
    fun getInstance(): PluginPackageManagerClient = this

    /** The plugins the app declares, as the plugin framework's registry holds them. */
    fun getPluginList(): List<com.bytedance.mira.plugin.Plugin> =
        app.plugin.install.PluginManager.getInstance().getAllPlugins()

    /**
     * The version of the installed plugin packageName; -1 means it is not installed.
     */
    @JvmStatic
    fun getInstalledPluginVersion(packageName: String): Int {
        return NOT_INSTALLED
    }

    /**
     * Whether the plugin packageName shares its resources with the host; only an installed plugin
     * can.
     */
    @JvmStatic
    fun shareResources(packageName: String): Boolean {
        return getInstalledPluginVersion(packageName) != NOT_INSTALLED
    }

    /**
     * Whether the plugin packageName is installed.
     */
    @JvmStatic
    fun isPluginInstalled(packageName: String): Boolean {
        return getInstalledPluginVersion(packageName) != NOT_INSTALLED
    }

    /**
     * The activities of the installed plugins that match intent; none while no plugin is
     * installed.
     */
    @JvmStatic
    fun queryIntentActivities(intent: Intent?, flags: Int): List<ResolveInfo> {
        return emptyList()
    }

    private const val NOT_INSTALLED = -1
}
