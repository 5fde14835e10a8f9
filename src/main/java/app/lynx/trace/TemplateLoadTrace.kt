package app.lynx.trace

/**
 * Timestamps (ms) and sources of one template load in a ValbeRaView, from the start of the fetch to
 * the first screen, or to the end of the data update when the view already showed the template.
 */
class TemplateLoadTrace(val templateName: String, val startTime: Long, var templateVersion: Long) {
    var isPageUpdate = false
    var getTemplateFinishTime = 0L
    var loadSuccessTime = 0L
    var firstScreenTime = 0L
    var pageUpdateStartTime = 0L
    var pageUpdateTime = 0L
    var currentStage = "getTemplate"
    var fetchWay = ""
    var subWay = ""
    var fallbackReason = ""
    var scmCardVersion = ""
    var geckoCacheSize = 0L

    /** The update branch's name for isPageUpdate. */
    var justUpdate: Boolean
        get() = isPageUpdate
        set(value) {
            isPageUpdate = value
        }

    /** The update branch's name for pageUpdateStartTime. */
    var updateStartTime: Long
        get() = pageUpdateStartTime
        set(value) {
            pageUpdateStartTime = value
        }

    /**
     * The template was fetched: isUpdate tells whether only the data of the shown template changes.
     */
    fun markGetTemplateSucceed(isUpdate: Boolean, subWay: String, fallbackReason: String) {
        getTemplateFinishTime = System.currentTimeMillis()
        isPageUpdate = isUpdate
        this.subWay = subWay
        this.fallbackReason = fallbackReason
        currentStage = "getTemplateSucceed"
    }
}
