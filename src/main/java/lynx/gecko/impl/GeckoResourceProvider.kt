/*
 * Serves the ResourceStore contract from a Gecko cache whose root directory, access key and client
 * come from the LynxGeckoXManager singleton, fetched anew on each call. Path, lookup and length
 * methods build on that root, the access key and a channel through CacheFileUtils, and openAsset
 * reads through ChannelResourceReader. Update requests and the template callback are passed on to
 * the same manager, so the provider keeps no state of its own.
 */
package lynx.gecko.impl

import android.text.TextUtils
import app.core.gecko.util.CacheFileUtils
import account.api.job.logErrorOverloadAlt
import lynx.gecko.manager.GeckoRegistry
import app.core.lynx.resource.gecko.GeckoSwitch
import lynx.gecko.manager.LynxGeckoXManager
import app.template.bullet.TemplateManager
import sdk.callback.ResourceStore
import sdk.callback.StringCallback
import app.core.res.reader.ChannelResourceReader
import java.io.File
import java.io.InputStream
import valbera.init.ValbeRaGlobals

class GeckoResourceProvider : ResourceStore {

    override fun getVersion() = 64



    /**
     * Reports ready unconditionally, even while no root directory is configured.
     */
    override fun isReady() = true

    /**
     * Joins the channel directory with the file name, so for a channel directory D and file a.js
     * the result is D/a.js; a missing root is turned into an empty path rather than failing.
     */
    override fun resolve(
        channel: String,
        fileName: String
    ): String {
        val geckoX = LynxGeckoXManager.getInstance()
        return "${
        CacheFileUtils.channelDir(
            File(geckoX.getGeckoConfigValue() ?: ""),
            geckoX.accessKey, channel
        )
        }/${fileName}"
    }

    override fun openAsset(relativePath: String): InputStream {
        val geckoX = LynxGeckoXManager.getInstance()
        // Any error while opening is logged and then thrown on to the caller.
        return runCatching {
            ChannelResourceReader(
                ValbeRaGlobals.application, geckoX.accessKey, File(geckoX.getGeckoConfigValue() ?: "")
            ).open(relativePath)
        }.onFailure {
            ValbeRaGlobals.logger.logErrorOverloadAlt("LynxGeckoXManager", it.toString())
        }.getOrThrow()
    }

    override fun getStoreName(): String = "gecko"

    /**
     * The path of file name in the Gecko root, or null without a root; the mime type does not
     * matter.
     */
    override fun getPath(name: String, mimeType: String?): String? {
        return getPath()?.let { File(it, name).absolutePath }
    }

    override fun getPath(): String? {
        val geckoX = LynxGeckoXManager.getInstance()
        return geckoX.getGeckoConfigValue()
    }


    /**
     * Falls back to a new empty list when the registry has no provider.
     */
    override fun listKeys() = GeckoRegistry.geckoProvider?.getChannels() ?: mutableListOf()
    /**
     * Returns -1 when the switch is off, no client exists, the channel is empty or no length is
     * found; otherwise the channel length converted to Int.
     */
    override fun getLength(channel: String): Int {

        if (GeckoSwitch.enabled.not() || LynxGeckoXManager.getInstance().geckoClient == null) {
            return -1
        }
        val geckoX = LynxGeckoXManager.getInstance()
        if (TextUtils.isEmpty(channel)
        ) {
            return -1
        }

        return CacheFileUtils.channelLength(
            File(geckoX.getGeckoConfigValue() ?: ""),
            geckoX.accessKey, channel
        )?.toInt() ?: -1
    }


    /**
     * Only one callback is kept: each call replaces the one stored on the manager.
     */
    override fun addListener(
        callback: StringCallback
    ) {
        val geckoX = LynxGeckoXManager.getInstance()
        geckoX.templateCallback = callback
    }

    override fun putFlag(
        channel: String,
        enable: Boolean
    ) {
        val geckoX = LynxGeckoXManager.getInstance()
        geckoX.checkUpdateChannel(channel, enable)
    }

    /**
     * Applies the flag to every channel TemplateManager names; when it returns null nothing is
     * updated.
     */
    override fun setEnabled(enabled: Boolean) {
        val geckoX = LynxGeckoXManager.getInstance()
        TemplateManager.getChannelNames()?.let { channelList ->
            geckoX.checkUpdate(channelList, enabled)
        }
    }

    /**
     * Without a root no channel can be present, so the check answers false without touching the
     * file system.
     */
    override fun containsKey(channel: String): Boolean {

        val geckoX = LynxGeckoXManager.getInstance()
        val configValue = geckoX.getGeckoConfigValue()
        return if (configValue != null) {
            CacheFileUtils.hasChannel(
                File(
                    configValue
                ), geckoX.accessKey, channel
            )
        } else {
            false
        }
    }

}
