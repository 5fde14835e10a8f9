/*
 * Re-registers TemplateManager's listener with the logger reporter, turns the reporter on and
 * unpauses the Lynx config. Each step is skipped when its global is null.
 */
package app.template.bullet

import app.async.task.PriorityRunnable
import valbera.init.ValbeRaGlobals

class TemplateResetTask : PriorityRunnable() {
    override fun run() {
        ValbeRaGlobals.loggerReporter?.addListener(TemplateManager.listener)
        ValbeRaGlobals.loggerReporter?.setEnabled(true)
        ValbeRaGlobals.lynxConfig?.setPaused(false)
    }
}
