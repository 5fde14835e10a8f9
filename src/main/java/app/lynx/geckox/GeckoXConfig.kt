package app.lynx.geckox

import app.device.id.DeviceFacade
import app.info.AppUtil
import com.ss.android.common.applog.AppLog
import j.g.gecko.GeckoConfig2
import lib.common.app.core.lynx.setup.GeckoXLynxManager
import lynx.gecko.api.GeckoResourcesInfo
import lynx.gecko.api.ProgressListener
import valbera.init.ValbeRaGlobals
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The Gecko resource set the Lynx container updates and reads its templates from. BootstrapInitAction
 * registers [delegate] as GeckoRegistry.geckoProvider, after it has filled ValbeRaGlobals.initConfig.
 */
object GeckoXConfig {

    @JvmField
    val delegate: GeckoResourcesInfo = Resources()

    /**
     * Resources live under "<root dir>/<access key>/<channel>/<version>", the layout the update
     * stages write and CacheFileUtils/GeckoXVersionChecker read.
     */
    class Resources : GeckoResourcesInfo, DeviceFacade.Listener {

        @Volatile
        private var listener: ProgressListener? = null

        /** The device id last handed out by the device registration; "" until then. */
        @Volatile
        private var registeredDeviceId: String = ""

        private val observing = AtomicBoolean(false)

        /**
         * The Gecko access key: the one ResourceConfig carries in its accessKey field (as
         * BootstrapInitAction sets it), so updates land where the template lookups search.
         */
        override fun getChannelName(): String = ValbeRaGlobals.initConfig?.accessKey ?: ""

        /**
         * The Gecko root directory, "<files dir>/valbera_gecko/": ResourceConfig carries it in its
         * channel field (as BootstrapInitAction sets it); "" before the config is set.
         */
        override fun getRootDir(): String = ValbeRaGlobals.initConfig?.channel ?: ""

        /**
         * The channels that have an installed package (a version directory) under the access key.
         */
        override fun getChannels(): MutableList<String> {
            val channels = ArrayList<String>()
            val accessKeyDir = File(File(getRootDir()), getChannelName())
            accessKeyDir.listFiles { file -> file.isDirectory }?.forEach { channelDir ->
                if (installedVersion(channelDir) != null) {
                    channels.add(channelDir.name)
                }
            }
            return channels
        }

        /**
         * The highest package version installed in any channel of the access key; 0 when none is.
         */
        override fun getVersion(): Long {
            val accessKeyDir = File(File(getRootDir()), getChannelName())
            var highest = 0L
            accessKeyDir.listFiles { file -> file.isDirectory }?.forEach { channelDir ->
                val version = installedVersion(channelDir)
                if (version != null && version > highest) {
                    highest = version
                }
            }
            return highest
        }

        private fun installedVersion(channelDir: File): Long? {
            return channelDir.listFiles { file -> file.isDirectory && file.name.toLongOrNull() != null }
                ?.maxOfOrNull { it.name.toLong() }
        }

        /**
         * The listener is told the device id (as a number) whenever the device registration hands
         * one out; LynxGeckoXManager then retries creating its client.
         */
        override fun setListener(listener: ProgressListener) {
            this.listener = listener
            if (observing.compareAndSet(false, true)) {
                // The registration holds listeners weakly; this object stays reachable from
                // GeckoXConfig.
                DeviceFacade.primaryImpl.addReportListener(this)
            }
        }

        override fun onIdsReady(deviceId: String?, installId: String?) {
            if (deviceId.isNullOrEmpty() || deviceId == registeredDeviceId) {
                return
            }
            registeredDeviceId = deviceId
            listener?.onProgress(deviceId.toLongOrNull() ?: 0L)
        }

        override fun onRegisterStatus(success: Boolean, first: Boolean) {
        }

        override fun onSessionStatus(success: Boolean) {
        }

        /**
         * The client config, or null while something it needs is missing: the application, the
         * access key, the device id or the host setting. Without it no Gecko client is created.
         */
        override fun getInfo(): GeckoConfig2.Builder? {
            val context = ValbeRaGlobals.application ?: return null
            val accessKey = getChannelName()
            val deviceId = registeredDeviceId.ifEmpty { AppUtil.getServerDeviceId() }
            // The code names no Gecko host; it comes from the setting (GeckoXLynxManager).
            val host = GeckoXLynxManager.geckoSetting
            if (accessKey.isEmpty() || deviceId.isEmpty() || host.isEmpty()) {
                return null
            }
            val builder = GeckoConfig2.Builder(context)
            builder.withAccessKeys(accessKey)
            builder.withLocalAccessKeys(accessKey)
            // GeckoConfig2 reads its fields crosswise: the app id (aid) travels as the timeout,
            // bizKey becomes the device id and deviceId becomes the host.
            builder.withTimeout(AppLog.getAppId().toLong())
            builder.bizKey = deviceId
            builder.deviceId = host
            builder.offlineDir = File(getRootDir())
            return builder
        }
    }
}
