package app.info

import app.hybrid.monitor.util.CommonUtils
import utils.ChannelConfig

/**
 * The distribution channel the app was packed for, read from the "meta_umeng_channel" value of
 * the channel config (the APK channel data, then the ss.properties asset).
 */
object ChannelUtil {
    private const val CHANNEL_KEY = "meta_umeng_channel"

    @Volatile
    private var channel: String? = null

    /**
     * The channel, or an empty string when the package carries none. A found value is kept for
     * later calls.
     */
    @JvmStatic
    fun getChannel(): String {
        channel?.let { return it }
        val value = try {
            ChannelConfig.getInstance(CommonUtils.getContext()).getConfigValue(CHANNEL_KEY) as? String
        } catch (e: Throwable) {
            null
        }
        if (value.isNullOrEmpty()) {
            return ""
        }
        channel = value
        return value
    }
}
