/*
 * Answers the bridge runtime's questions about the host app. The Application comes from
 * AbsApplication, and version, app id, name and channel come from the AppCommonContext service,
 * fetched from ServiceLocator on every call. The device id comes from AppLog, and BOE settings
 * come from BoeConfigManager. The class holds no state, so each getter reads its source anew.
 * Nullable strings from these sources are returned as empty strings rather than null.
 */
package app.bridge.depend

import android.app.Application
import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.bytedance.ies.xbridge.base.runtime.depend.IHostContextDepend
import com.bytedance.services.app.common.context.api.AppCommonContext
import com.sdk.bridge.core.depend.model.host.SettingKey
import app.network.boe.BoeConfigManager
import app.channel.ChannelChecker
import app.service.locator.ServiceLocator
import com.ss.android.common.app.AbsApplication
import com.ss.android.common.applog.AppLog

class HostContextImpl : IHostContextDepend {
    /**
     * Goes through getApplication, so it uses the same AbsApplication instance as the other
     * getters.
     */
    override fun getApplicationContext(): Context =
        getApplication().applicationContext

    override fun getApplication(): Application =
        AbsApplication.getInst()

    override fun getVersionName(): String =
        ServiceLocator.getService(AppCommonContext::class.java).version
            ?: ""

    override fun getPackageName(): String =
        AbsApplication.getInst().packageName
            ?: ""

    /**
     * Unlike the string getters, this has no fallback; the value is returned as the service gives
     * it.
     */
    override fun getAppId(): Int =
        ServiceLocator.getService(AppCommonContext::class.java).aid

    /**
     * Widened to Long for the interface; the value itself is unchanged.
     */
    override fun getVersionCode(): Long =
        ServiceLocator.getService(AppCommonContext::class.java).versionCode.toLong()

    override fun getAppName(): String =
        ServiceLocator.getService(AppCommonContext::class.java).appName
            ?: ""

    override fun getChannel(): String =
        ServiceLocator.getService(AppCommonContext::class.java).channel
            ?: ""

    /**
     * Returned as text, e.g. 1234 becomes "1234".
     */
    override fun getUpdateVersion(): String =
        ServiceLocator.getService(AppCommonContext::class.java).updateVersionCode.toString()

    /**
     * The type allows null, but the elvis means callers get "" instead.
     */
    override fun getDeviceId(): String? =
        AppLog.getServerDeviceId()
            ?: ""

    override fun isDebuggable(): Boolean =
        ChannelChecker.isLocalTestChannel(AbsApplication.getInst())

    override fun getSettings(settingKeys: MutableList<SettingKey>): MutableList<Any> {
        val arrayList = ArrayList<Any>()
        val iterator = settingKeys.iterator()
        if (iterator.hasNext()) {
            iterator.next()
            // Setting lookups are not served here: any requested key fails
            throw NullPointerException()
        }

        return arrayList
    }

    override fun isTeenMode(): Boolean {
        return false
    }

    override fun getBoeChannel(): String =
        BoeConfigManager.getInstance().boeEnv
            ?: ""

    override fun isBoeEnable(): Boolean {
        val getInstance = BoeConfigManager.getInstance()
        // Only the "local_test" channel with a non-null app context can report BOE as enabled; any
        // other case returns false without touching initBoe.
        return if ("local_test" == AbsApplication.getInst().channel && AbsApplication.getAppContext() != null) {
            // An empty or null flag file path is the cue to run initBoe before reading boeEnabled,
            // so the flag is read after setup.
            if (TextUtils.isEmpty(getInstance.flagFilePath)) {
                getInstance.initBoe()
            }
            getInstance.boeEnabled
        } else {
            false
        }
    }

    override fun getPPEChannel(): String {
        return ""
    }

    override fun isPPEEnable(): Boolean {
        return false
    }

    override fun getCurrentTelcomCarrier(): String? {
        return null
    }

    override fun getLanguage(): String? {
        // From API 24 the first entry of the locale list is used; older releases fall back to the
        // single configuration locale.
        val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            AbsApplication.getInst().resources.configuration.locales.get(0)
        } else {
            AbsApplication.getInst().resources.configuration.locale
        }
        // Locale.toString yields forms such as "en_US", or just "en" when no country is set.
        return locale.toString()
    }

    override fun getSkinName(): String? {
        return ""
    }

    override fun getSkinType(): String? {
        return ""
    }
}
