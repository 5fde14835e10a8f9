/*
 * Holds one loaded template's bytes and details so they can be posted as a Runnable, such as to
 * the main looper. When run, it rebuilds the TemplateSuccessInfo and passes it to the notifier's
 * callback.
 */
package app.template.bullet

import app.template.channel.TemplateSuccessInfo
import app.template.channel.request.TemplateRequest

class TemplateDeliveryTask(private val callback: TemplateManager.FailureNotifier, private val templateBytes: ByteArray, private val path: String, private val fetchCost: Long, private val source: String, private val subWay: String, private val fallbackReason: String, private val option: TemplateRequest) : Runnable {
    override fun run() {
        callback.callback.onResult(TemplateSuccessInfo(templateBytes, path, fetchCost, source, subWay, fallbackReason, option))
    }
}
