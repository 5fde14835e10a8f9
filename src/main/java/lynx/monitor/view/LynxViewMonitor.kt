/*
 * Turns the callbacks of its base class into LynxMonitorListener calls, each tagged with the
 * LynxView passed at construction. Page ready, detach, load start, load success and load failure
 * are forwarded directly. Performance metrics and errors are first copied into LynxPerfData and
 * LynxNativeErrorData, and a null input sends nothing. A null custom event name is sent as an
 * empty string.
 */
package lynx.monitor.view

import app.lynx.monitor.metrics.LynxNativeErrorData
import app.lynx.monitor.metrics.LynxPerfData
import app.monitor.lynx.LynxMonitorHandler
import app.monitor.lynx.LynxMonitorListener
import com.zenlafen.tasm.LynxPerfMetric
import com.zenlafen.tasm.LynxView
import j.n.h.h_2
import j.n.h.p_2

open class LynxViewMonitor(private val lynxView: LynxView) : p_2() {

    /**
     * Each monitor owns its own LynxMonitorHandler, created with the monitor.
     */
    private val delegate: LynxMonitorListener = LynxMonitorHandler()


    override fun OooO() {
        delegate.onPageReady(lynxView)
    }

    override fun OooO0OO() {
        delegate.onDetach(lynxView)
    }

    override fun OooO0o() {
        delegate.onLoadFailed(lynxView)
    }

    override fun OooO0o0(lynxPerfMetric: LynxPerfMetric?) {

        // firstPaint and firstMeaningfulPaint both take firsPageLayout, and extraJson keeps the
        // metric's full JSON form.
        val data = lynxPerfMetric?.let {
            LynxPerfData().apply {
                firstPaint = it.firsPageLayout
                firstMeaningfulPaint = it.firsPageLayout
                tti = it.tti
                layout = it.layout
                diffRootCreate = it.diffRootCreate
                diffSameRoot = it.diffSameRoot
                tasmEndDecodeFinishLoadTemplate = it.tasmEndDecodeFinishLoadTemplate
                tasmBinaryDecode = it.tasmBinaryDecode
                tasmFinishLoadTemplate = it.tasmFinishLoadTemplate
                renderPage = it.renderPage
                extraJson = it.toJSONObject()
            }
        }
        data?.also {
            delegate.onPerfReport(it, lynxView)
        }


    }

    override fun OooOO0O(name: String?) {
        delegate.onCustomEvent(name ?: "", lynxView)
    }

    override fun OooOO0o() {
        delegate.onLoadStart(lynxView)
    }

    override fun OooOOO(error: h_2?) {
        val data = error?.let {
            // scene is always lynx_error; code and message come from the error's OooO00o field and
            // OooO00o() method.
            LynxNativeErrorData().apply {
                scene = "lynx_error"
                errorCode = it.OooO00o
                errorMsg = it.OooO00o()
            }
        }
        data?.also {
            delegate.onNativeError(it, lynxView)
        }

    }

    override fun OooOo0() {
        delegate.onLoadSuccess(lynxView)
    }


}
