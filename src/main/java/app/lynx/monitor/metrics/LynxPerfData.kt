/*
 * Performance event of type "performance" that gathers paint, interactive, layout and
 * template-loading timings as doubles, plus a state, a report timestamp and an optional
 * load-timing record. fillJson fills one JSON object in three steps: the extra JSON first, then
 * its own fixed keys, then the record's keys.
 */
package app.lynx.monitor.metrics

import app.hybrid.monitor.event.TypedJsonEvent
import app.hybrid.monitor.util.MonitorUtils
import org.json.JSONObject

class LynxPerfData : TypedJsonEvent("performance") {
    var tasmBinaryDecode: Double = 0.0
    var firstPaint: Double = 0.0
    var firstMeaningfulPaint: Double = 0.0
    var tti: Double = 0.0
    var diffRootCreate: Double = 0.0
    var layout: Double = 0.0
    var diffSameRoot: Double = 0.0
    var tasmEndDecodeFinishLoadTemplate: Double = 0.0
    var tasmFinishLoadTemplate: Double = 0.0
    var renderPage: Double = 0.0
    /**
     * When set, its load and first-screen keys are added after the performance keys, into the same
     * JSON object.
     */
    var loadTiming: LynxViewRecord? = null
    var state: Int = 0

    var extraJson: JSONObject? = null

    /**
     * Taken when the object is built, not when it is serialized, so report_ts carries the creation
     * time.
     */
    var reportTs: Long = System.currentTimeMillis()

    override fun fillJson(jsonObj: JSONObject) {
        // Merged before the fixed keys, so an extra key with the same name as one written below
        // can be replaced by it.
        MonitorUtils.mergeJson(jsonObj, extraJson)

        MonitorUtils.putObject(jsonObj, "fp", firstPaint)
        MonitorUtils.putObject(jsonObj, "fmp", firstMeaningfulPaint)
        MonitorUtils.putObject(jsonObj, "tti", tti)
        // Key spellings, including the capitalized Layout and Diff_ keys, are sent exactly as
        // written; renaming them changes the reported field names.
        MonitorUtils.putObject(jsonObj, "Layout", layout)
        MonitorUtils.putObject(jsonObj, "render_page", renderPage)
        MonitorUtils.putObject(jsonObj, "Diff_root_create", diffRootCreate)
        MonitorUtils.putObject(jsonObj, "Diff_same_root", diffSameRoot)
        MonitorUtils.putObject(jsonObj, "tasm_binary_decode", tasmBinaryDecode)
        MonitorUtils.putObject(
            jsonObj,
            "tasm_end_decode_finish_load_template",
            tasmEndDecodeFinishLoadTemplate
        )
        MonitorUtils.putObject(jsonObj, "tasm_finish_load_template", tasmFinishLoadTemplate)
        MonitorUtils.putInt(jsonObj, "state", state)
        MonitorUtils.putLong(jsonObj, "report_ts", reportTs)

        //merge
        loadTiming?.fillJson(jsonObj)
    }
}
