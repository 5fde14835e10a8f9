/*
 * Reads and writes two preview settings as JSON through fromJson and convert, which use the same
 * snake_case keys, so the output of convert fed back to fromJson restores both values. fromJson
 * returns a new instance with the defaults 100 and 5000 when parsing gives null.
 */
package app.im.config

import app.hybrid.monitor.util.CommonUtils
import app.settings.impl.StringConverter
import org.json.JSONObject

class PreviewConfig : StringConverter<PreviewConfig> {
    var maxPreviewVisibleCount = 100
    var previewRequestMessageTime = 5 * 1000L

    override fun fromJson(string: String?): PreviewConfig {
        val previewConfig = PreviewConfig()
        val json = CommonUtils.parseJsonOrNull(string) ?: return previewConfig
        json.run {
            previewConfig.apply {
                // optInt falls back to 100 when the key is missing or cannot be read as a number,
                // so {"preview_request_message_time":2000} yields 100 and 2000.
                maxPreviewVisibleCount = optInt("max_preview_visible_count", 100)
                previewRequestMessageTime = optLong("preview_request_message_time", 5 * 1000L)
            }
        }
        return previewConfig
    }


    override fun convert(config: PreviewConfig): String {
        val json = JSONObject().apply {
            config.run {
                CommonUtils.putJsonValueSilently(
                    this@apply,
                    "max_preview_visible_count",
                    maxPreviewVisibleCount
                )
                CommonUtils.putJsonValueSilently(
                    this@apply,
                    "preview_request_message_time",
                    previewRequestMessageTime
                )

            }
        }
        return json.toString()
    }
}
