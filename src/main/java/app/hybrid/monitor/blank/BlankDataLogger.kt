/*
 * Formats one BlankDetectData into log lines: a single summary line with template, percentage,
 * width and height, then the collected elements in groups. Every line goes through
 * BlankDataStore.logBlankLog. Being a `() -> Unit`, it is handed to the shared executor wrapped in
 * SafeActionRunnable by BlankDetectTask.
 */
package app.hybrid.monitor.blank

class BlankDataLogger(private val data: BlankDetectData) : () -> Unit {

    override fun invoke() {
        logData()
    }

    private fun logData() {
        val builder = StringBuilder()
        builder.append("BlankDetectData{template='").append(data.template).append('\'')
            .append(", percentage=").append(data.percentage)
            .append(", width=").append(data.width)
            .append(", height=").append(data.height).append('}')

        BlankDataStore.logBlankLog("LynxBlankData_Template", builder.toString())

        if (data.dataList != null) {
            // The builder is reused, so it must be cleared after the summary is logged, or the
            // summary text would prefix the first element line.
            builder.setLength(0)
            // Elements are logged six per line.
            var count = 0
            for (i in data.dataList!!) {
                builder.append("$i ")
                if (++count >= 6) {
                    BlankDataStore.logBlankLog("LynxBlankData_Element", builder.toString())
                    builder.setLength(0)
                    count = 0
                }
            }
            // Logs the last partial group; for example, 14 elements give two lines of six, then
            // one line of two.
            if (count != 0) {
                BlankDataStore.logBlankLog("LynxBlankData_Element", builder.toString())
            }
        }
    }
}
