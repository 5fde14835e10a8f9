/*
 * Keeps one shared manager that asks a GeckoClient to check update channels, with each channel
 * throttled by a per-channel timestamp. Both check methods first build the client lazily through
 * initGecko, which reads its interval and client builder from the GeckoRegistry providers. Results
 * come back through UpdateListener, which reaches the manager through mInstance. Download and
 * activation failures go to markTemplateFailed, which either queues the channel and posts a retry
 * or reports the failure through templateCallback and the monitor. The channel-change listener
 * registered in initGecko checks again, up to three times, while no client exists.
 */
package lynx.gecko.manager

import android.os.Handler
import android.os.Looper
import android.util.Pair
import com.bytedance.geckox.model.CheckRequestBodyModel
import com.bytedance.geckox.model.UpdatePackage
import j.g.gecko.GeckoClient
import com.example.gecko.listener.GeckoUpdateListener
import sdk.callback.StringCallback
import lynx.gecko.api.ProgressListener
import valbera.init.ValbeRaGlobals
import app.template.bullet.TemplateManager
import org.json.JSONObject
import java.util.LinkedList
import java.util.concurrent.ConcurrentHashMap

class LynxGeckoXManager {

    var geckoClient: GeckoClient? = null
    private var updateListener: GeckoUpdateListener? = null
    var templateCallback: StringCallback? = null

    /**
     * Counts how many times onProgress has entered its check; it is compared before it is
     * incremented, so values 0, 1 and 2 pass and the fourth call is refused.
     */
    private var retryCount: Int = 0
    /**
     * Maps each channel to the wall-clock time in milliseconds when it was last sent for checking;
     * a missing entry counts as 0, so a channel that has never been checked always passes the
     * interval test.
     */
    private val lastCheckTimes = ConcurrentHashMap<String, Long>()
    var accessKey: String? = null
    /**
     * Collects channels that markTemplateFailed has queued for a delayed retry.
     */
    val pendingChannels = LinkedList<String>()
    /**
     * Maps a channel to the number of retries already queued for it; the count is never reset in
     * the code shown.
     */
    private val retryCounts = ConcurrentHashMap<String, Int>()
    /**
     * The throttle window in milliseconds, 600000 or ten minutes by default; initGecko replaces it
     * with the settings provider's value.
     */
    private var checkIntervalMillis = 600000L
    private var channelChangeListener = object : ProgressListener {
        override fun onProgress(did: Long) {
            ValbeRaGlobals.logger.e("LynxGeckoXManager", "[onDidChanged]did:$did")
            // Because of short-circuiting, retryCount only advances while no client exists, but it
            // advances even when templateCallback is null.
            if (geckoClient == null && retryCount++ < 3 && templateCallback != null) {
                val manager = mInstance
                TemplateManager.getChannelNames()?.let { manager.checkUpdate(it, true) }
            }
        }
    }

    init {
        // accessKey is read before initGecko runs, so it becomes the key of every request map this
        // instance builds.
        accessKey = GeckoRegistry.geckoProvider?.getChannelName()
        initGecko()
    }

    fun checkUpdate(updateChannels: List<String>?, forceUpdate: Boolean) {
        if (geckoClient == null) {
            if (!initGecko()) return
        }
        val tempChannels = ArrayList<String>()
        updateChannels?.forEach {
            // Example with the default interval: a channel stamped at t and asked for again at
            // t+300000 is skipped unless forceUpdate is set, and is included from t+600001 onward.
            if (forceUpdate || (System.currentTimeMillis() - (lastCheckTimes[it]
                    ?: 0)) > checkIntervalMillis
            ) {
                tempChannels.add(it)
                // The stamp is set before any request is sent, so a second call made during the
                // window skips the channel.
                lastCheckTimes[it] = System.currentTimeMillis()
            }
        }
        ValbeRaGlobals.logger.e(
            "LynxGeckoXManager",
            StringBuilder("[checkUpdate] size:").append(tempChannels.size)
                .append("  updateChannels:").append(tempChannels).toString()
        )
        if (tempChannels.size != 0) {
            try {
                val channelModels: MutableList<CheckRequestBodyModel.TargetChannel> =
                    java.util.ArrayList()
                for (channel in tempChannels) {
                    channelModels.add(CheckRequestBodyModel.TargetChannel(channel))
                }
                val targetChannels: MutableMap<String, List<CheckRequestBodyModel.TargetChannel>> =
                    HashMap<String, List<CheckRequestBodyModel.TargetChannel>>()
                val key = accessKey
                // With no accessKey no request is sent, yet the channels keep their new stamps
                // until the interval passes.
                if (key != null) {
                    targetChannels[key] = channelModels
                    // All selected channels go out in one request, grouped as a list under
                    // accessKey.
                    geckoClient?.checkUpdate("default", null, targetChannels, updateListener)
                }
            } catch (e: Exception) {
                // A failed update request is logged and its channels are unstamped so they can be checked again.
                ValbeRaGlobals.logger.e("LynxGeckoXManager", "[checkUpdate] failed", e)
                tempChannels.forEach { lastCheckTimes.remove(it) }
            }

        }
    }

    fun checkUpdateChannel(channel: String?, forceUpdate: Boolean) {
        if (geckoClient == null) {
            if (!initGecko()) return
        }
        channel?.let {
            // Same throttle as checkUpdate in inverted form: a return for anything within the
            // window, and the strict greater-than there matches the less-or-equal here.
            if (!forceUpdate && (System.currentTimeMillis() - (lastCheckTimes[it]
                    ?: 0)) <= checkIntervalMillis
            ) {
                return
            }
            // There is no try block here, so an exception from the client reaches the caller and
            // this stamp is not removed.
            lastCheckTimes[it] = System.currentTimeMillis()
            val channels = java.util.ArrayList<CheckRequestBodyModel.TargetChannel>()
            channels.add(CheckRequestBodyModel.TargetChannel(it))
            val targetChannels =
                HashMap<String, MutableList<CheckRequestBodyModel.TargetChannel>>()
            val key = accessKey
            if (key != null) {
                targetChannels[key] = channels
                geckoClient?.checkUpdate("default", null, targetChannels, updateListener)
            }
        }
    }

    fun getGeckoConfigValue(): String? = GeckoRegistry.geckoProvider?.getRootDir()

    fun markTemplateFailed(url: String?) {
        // A channel is retried a few times before the failure is reported.
        if (url == null || (retryCounts[url] ?: 0) > 3) {
            templateCallback?.onFailure(url)
            // The reported url is the channel with a trailing slash; a null channel becomes
            // "null/" through the string template.
            val params = JSONObject().apply {
                put("url", "$url/")
                put(
                    "status", 99
                )
            }
            ValbeRaGlobals.monitor.monitorDuration(
                "lynx_get_template_failed",
                params, params
            )
        } else {
            // Trace: counts go 0 to 1, 1 to 2, 2 to 3 and 3 to 4 across four failures, each
            // queuing a retry; the fifth failure sees 4 > 3 and is reported.
            retryCounts[url] = (retryCounts[url] ?: 0) + 1
            pendingChannels.add(url)
            // A Handler on the main looper is built on each call, so the retry runs on the main
            // thread 500 ms later whatever thread reported the failure.
            Handler(Looper.getMainLooper()).postDelayed(RetryRunnable(), 500)
        }
    }

    /**
     * As a nested class it holds no reference to a manager, so it reaches the shared instance
     * through mInstance; only the download and activation failures feed markTemplateFailed, and
     * only activation success reaches templateCallback.
     */
    class UpdateListener : GeckoUpdateListener() {
        override fun onUpdateFailed(channel: String?, throwable: Throwable?) {
            ValbeRaGlobals.logger.e(
                "LynxGeckoXManager",
                StringBuilder("onUpdateFailed ").append(channel).append(" ")
                    .append(throwable?.toString()).toString()
            )
        }

        override fun onActivatePackageFail(updatePackage: UpdatePackage?, throwable: Throwable?) {
            ValbeRaGlobals.logger.e(
                "LynxGeckoXManager",
                StringBuilder("[onActivatePackageFail] ,")
                    .append(updatePackage?.toString()).append(",")
                    .append(throwable.toString()).toString()
            )
            mInstance.markTemplateFailed(updatePackage?.channel)
        }

        override fun onActivatePackageSuccess(updatePackage: UpdatePackage?) {
            ValbeRaGlobals.logger.e(
                "LynxGeckoXManager",
                StringBuilder("[onActivatePackageSuccess]")
                    .append(updatePackage?.toString()).toString()
            )
            mInstance.templateCallback?.onSuccess(updatePackage?.channel)
        }

        override fun onCheckServerVersionFail(
            updatePackages: Map<String, MutableList<Pair<String, Long>>>?,
            throwable: Throwable?
        ) {
            ValbeRaGlobals.logger.e(
                "LynxGeckoXManager",
                StringBuilder("[onCheckServerVersionFail] ")
                    .append(throwable?.toString()).toString()
            )
        }

        override fun onCheckServerVersionSuccess(
            updatePackages: Map<String, MutableList<Pair<String, Long>>>?,
            updateDatas: Map<String, MutableList<UpdatePackage>>?
        ) {
            ValbeRaGlobals.logger.e(
                "LynxGeckoXManager",
                "[onCheckServerVersionSuccess]"
            )
        }

        override fun onDownloadPackageFail(updatePackage: UpdatePackage?, throwable: Throwable?) {
            ValbeRaGlobals.logger.e(
                "LynxGeckoXManager",
                StringBuilder("[onDownloadPackageFail]").append(updatePackage?.toString())
                    .append(",").append(throwable?.toString()).toString()
            )
            mInstance.markTemplateFailed(updatePackage?.channel)
        }

        override fun onClean(channel: String?) {
            ValbeRaGlobals.logger.e(
                "LynxGeckoXManager",
                "onClean " + channel
            )
        }

        override fun onDownloadPackageSuccess(updatePackage: UpdatePackage?) {
            ValbeRaGlobals.logger.e(
                "LynxGeckoXManager",
                StringBuilder("[onDownloadPackageSuccess] ,").append(updatePackage?.toString()).toString()
            )
        }

        override fun onUpdateFinish() {
            ValbeRaGlobals.logger.e(
                "LynxGeckoXManager",
                "onUpdateFinish "
            )
        }

        override fun onUpdateStart(channel: UpdatePackage?) {
            ValbeRaGlobals.logger.e(
                "LynxGeckoXManager",
                StringBuilder("onUpdateStart ").append(channel?.channel).toString()
            )
        }

        override fun onChannel(channel: String?) {
            ValbeRaGlobals.logger.e(
                "LynxGeckoXManager",
                "channel " + channel
            )
        }

        override fun onUpdateSuccess(channel: String?, version: Long) {
            ValbeRaGlobals.logger.e(
                "LynxGeckoXManager",
                "onUpdateSuccess ".plus(channel).plus(" version: ").plus(version)
            )
        }

    }

    fun initGecko(): Boolean {
        try {
            // Once a client exists the method returns at once, so the interval and the listener
            // registration are not refreshed.
            if (geckoClient != null) return true
            checkIntervalMillis =
                GeckoRegistry.settingsProvider?.getVersion()
                    ?: 600000L
            // The listener is registered before the provider's builder is checked, so onProgress
            // can trigger checks even when this attempt returns false.
            GeckoRegistry.geckoProvider?.setListener(channelChangeListener)
            val gecko =
                GeckoRegistry.geckoProvider ?: return false
            val builder = gecko.getInfo()
            if (builder == null) {
                // This return and the one above skip the availability update below, so
                // GeckoState.geckoAvailable keeps its previous value.
                return false
            }
            updateListener = UpdateListener()
            geckoClient = GeckoClient.create(builder.build())
        } catch (e: Exception) {
            ValbeRaGlobals.logger.e("LynxGeckoXManager", "", e)
        }
        // Reached after a successful build or a caught exception; in the second case geckoClient
        // is still null and availability is recorded as false.
        GeckoState.geckoAvailable = geckoClient != null
        return geckoClient != null
    }

    companion object {
        /**
         * SYNCHRONIZED lazy builds the manager once even if several threads ask first; the
         * constructor's initGecko call runs inside that first access.
         */
        val mInstance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { LynxGeckoXManager() }

        @JvmStatic
        fun getInstance(): LynxGeckoXManager = mInstance
    }
}
