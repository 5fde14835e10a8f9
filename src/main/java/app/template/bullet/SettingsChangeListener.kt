/*
 * Reacts to a settings change. It logs TemplateManager's waitingInit flag and runs
 * UpdateDynamicConfigTask with the held context, but only once channelsCollected is set. Earlier
 * changes are dropped.
 */
package app.template.bullet

import account.api.job.logErrorOverloadAlt
import android.content.Context
import valbera.init.ValbeRaGlobals

class SettingsChangeListener(private val context: Context?) : () -> Unit {
    override fun invoke() {
        ValbeRaGlobals.logger.logErrorOverloadAlt("TemplateManager", "on settings changed: isInitingConfig: " + TemplateManager.waitingInit)
        if (!TemplateManager.channelsCollected.get()) {
            return
        }
        TemplateManager.UpdateDynamicConfigTask().execute2(context)
    }
}
