package app.lynx.trace

import com.zenlafen.tasm.LynxView
import j.n.h.h_2
import j.n.h.p_2

/**
 * Marks the stages of one template load of a view on its trace, and reports the first screen and
 * render errors through the view's reporter.
 */
class LynxViewMonitor(
    private val trace: TemplateLoadTrace,
    private val reporter: LynxTemplateReporter,
    private val view: LynxView
) : p_2() {

    override fun OooO() {
        trace.loadSuccessTime = System.currentTimeMillis()
        trace.currentStage = "onLoadSuccess"
        reporter.renderTemplateCost = trace.loadSuccessTime - reporter.loadTime
        reporter.reportRenderResult(true)
    }

    override fun OooO0o() {
        trace.firstScreenTime = System.currentTimeMillis()
        trace.currentStage = "onFirstScreen"
    }

    override fun OooOO0o() {
        trace.pageUpdateTime = System.currentTimeMillis()
        trace.currentStage = "onPageUpdate"
    }

    override fun OooOOO(error: h_2?) {
        if (error != null) {
            trace.currentStage = "onReceivedError ${error.OooO00o}"
            reporter.lynxErrorCode = error.OooO00o
            reporter.errorMsg = error.OooO00o() ?: ""
            reporter.reportRenderResult(false)
        }
    }
}
