package app.info

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.Looper
import app.hybrid.monitor.util.CommonUtils
import app.runtime.PluginCompat
import com.ss.android.common.applog.AppLog

/**
 * App-wide facts: the application context, the main-thread handler, the ids the device
 * registration handed out, the process and the network.
 */
object AppUtil {

    /** A handler on the main looper, for posting UI work from anywhere. */
    @get:JvmName("mainHandlerValue")
    val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun getMainHandler(): Handler = mainHandler

    @JvmStatic
    fun getHandler(): Handler = mainHandler

    @JvmStatic
    fun getContext(): Context = CommonUtils.getAppContext()

    /** The device id from the device registration; empty until it is registered. */
    @get:JvmName("serverDeviceIdValue")
    val serverDeviceId: String
        get() = AppLog.getServerDeviceId() ?: ""

    @JvmStatic
    fun getServerDeviceId(): String = serverDeviceId

    /** The device id sent with requests; the server-given one. */
    @JvmStatic
    fun getDeviceId(): String = serverDeviceId

    /** The install id from the device registration; empty until it is registered. */
    @JvmStatic
    fun getInstallId(): String = AppLog.getInstallId() ?: ""

    @JvmStatic
    fun getProcessName(context: Context?): String? {
        val ctx = context ?: return null
        return PluginCompat.getProcessName(ctx)
    }

    /** Whether this is the main process, the one named like the package. */
    @JvmStatic
    fun isInMainProcess(): Boolean {
        val context = getContext()
        val processName = getProcessName(context)
        return processName.isNullOrEmpty() || processName == context.packageName
    }

    /**
     * The kind of network in use: "WIFI", "MOBILE", "ETHERNET", "OTHER", or "No" when there is
     * none (or no context to ask).
     */
    @JvmStatic
    fun getNetworkType(context: Context?): String {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return "No"
        val network = manager.activeNetwork ?: return "No"
        val capabilities = manager.getNetworkCapabilities(network) ?: return "No"
        return when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "WIFI"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "MOBILE"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ETHERNET"
            else -> "OTHER"
        }
    }
}
