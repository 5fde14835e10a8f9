package app.plugin.pm

import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.RemoteException
import app.info.AppUtil
import app.plugin.runtime.provider.BinderProvider
import app.timing.ErrorLogger

/**
 * The app side of the plugin package manager: each query goes to the host's plugin package
 * manager, reached through the binder that its provider ("<package>.pm.PPMP") hands out.
 */
object PluginPackageManagerClient {

    @JvmStatic
    fun getInstance(): PluginPackageManagerClient = this

    /** The plugins the app declares, as the plugin framework's registry holds them. */
    fun getPluginList(): List<com.bytedance.mira.plugin.Plugin> =
        app.plugin.install.PluginManager.getInstance().getAllPlugins()

    /**
     * The host's plugin package manager: called directly when it lives in this process, and
     * otherwise through a proxy; null when its provider hands out no binder.
     */
    @JvmStatic
    fun getService(): IPluginPackageManager? {
        val context = AppUtil.getContext()
        val callUri = Uri.parse("content://${context.packageName}.pm.PPMP/call")
        val binder = context.contentResolver.call(callUri, "", null, null)
            ?.getBinder(BinderProvider.KEY_BINDER) ?: return null
        val local = binder.queryLocalInterface("com.bytedance.mira.pm.IPluginPackageManager")
        return local as? IPluginPackageManager ?: IPluginPackageManager.Stub.Proxy2(binder)
    }

    /**
     * The version of the installed plugin packageName; -1 means it is not installed.
     */
    @JvmStatic
    fun getInstalledPluginVersion(packageName: String): Int =
        query(NOT_INSTALLED) { it.getPluginVersion(packageName) }

    /**
     * Whether the plugin packageName shares its resources with the host.
     */
    @JvmStatic
    fun shareResources(packageName: String): Boolean =
        query(false) { it.isPluginEnabled(packageName) }

    /**
     * Whether the plugin packageName is installed.
     */
    @JvmStatic
    fun isPluginInstalled(packageName: String): Boolean =
        query(false) { it.isPluginLoaded(packageName) }

    /**
     * The activities of the installed plugins that match intent.
     */
    @JvmStatic
    fun queryIntentActivities(intent: Intent?, flags: Int): List<ResolveInfo> =
        query(emptyList()) { it.queryIntentActivities(intent, null, flags) ?: emptyList() }

    /** Runs call on the plugin package manager; fallback when it can't be reached. */
    private fun <T> query(fallback: T, call: (IPluginPackageManager) -> T): T {
        return try {
            getService()?.let(call) ?: fallback
        } catch (e: RemoteException) {
            ErrorLogger.logError("mira/ppm", "PluginPackageManagerClient query failed.", e)
            fallback
        }
    }

    private const val NOT_INSTALLED = -1
}
