/*
 * Wraps the local bridge settings behind a delegate that is created only when the app context
 * exists and reports a local test channel. With no delegate, getters return fixed defaults and
 * setters do nothing.
 */
package com.ss.android.bridge.api

import com.bytedance.services.app.common.context.api.AppCommonContext
import app.channel.ChannelChecker
import app.service.locator.ServiceLocator
import settings.core.ServiceLocator as LocalSettingsProvider

object BridgeLocalSettingsWrap : BridgeLocalSettings {

    /**
     * Stays null outside the local test channel, so the service lookup runs again on every call.
     */
    private var delegate: BridgeLocalSettings? = null
    private fun bridgeLocalSettings(): BridgeLocalSettings? {
        if (delegate == null) {
            val context = ServiceLocator.getService(AppCommonContext::class.java)?.context
            context?.let {
                if (ChannelChecker.isLocalTestChannel(it)) {
                    delegate = LocalSettingsProvider.obtain(BridgeLocalSettings::class.java)
                }
            }
        }

        return delegate
    }

    override fun getLocalOldJsToBridgeSdk(): Boolean {
        // Defaults to true when no delegate exists.
        return bridgeLocalSettings()?.getLocalOldJsToBridgeSdk() ?: true
    }

    override fun setLocalOldJsToBridgeSdk(localOldJsToBridgeSdk: Boolean) {
        bridgeLocalSettings()?.setLocalOldJsToBridgeSdk(localOldJsToBridgeSdk)
    }

    override fun getSkipJsPrivilegeCheck(): Boolean {
        // Defaults to false when no delegate exists, so the privilege check stays on.
        return bridgeLocalSettings()?.getSkipJsPrivilegeCheck() ?: false
    }

    override fun setSkipJsPrivilegeCheck(skipCheck: Boolean) {
        bridgeLocalSettings()?.setSkipJsPrivilegeCheck(skipCheck)
    }
}
