/*
 * When run, releases every request waiting in TemplateManager.pendingActivateRequests for this
 * option's channel and sends each one back through checkRequestTemplate with code 24.
 */
package app.template.bullet

import account.api.job.logErrorOverloadAlt
import app.template.channel.ChannelTemplate
import valbera.init.ValbeRaGlobals

class WaitingActivateTask(private val option: ChannelTemplate) : Runnable {
    override fun run() {
        ValbeRaGlobals.logger.logErrorOverloadAlt("TemplateManager", "[checkWaitingActivate] removeDelay")
        if (TemplateManager.pendingActivateRequests.containsKey(option.channel)) {
            // Removing the entry means a later run for the same channel finds nothing to retry. If
            // remove returns null, no request is retried.
            val requests = TemplateManager.pendingActivateRequests.remove(option.channel)
            if (requests != null) {
                for (request in requests) {
                    ValbeRaGlobals.logger.logErrorOverloadAlt(
                        "TemplateManager",
                        "[checkWaitingActivate] removeDelay url:" + request.option.channel + '/' + request.option.templateKey
                    )
                    TemplateManager.checkRequestTemplate(request.option, request.callback, 24)
                }
            }
        }
    }
}
