/*
 * Holds integer delay and size settings and two scroll-distance doubles, each mapped to a
 * snake_case JSON key through Gson's SerializedName. The nested Parser reads the same keys by hand
 * with org.json instead of through the annotations. Its fromJson never returns null: it starts
 * from the field defaults, overwrites them key by key, and on failure logs the error and keeps the
 * defaults.
 */
package app.config.model

import app.log2.ApmLogger
import app.settings.impl.StringConverter
import com.google.gson.annotations.SerializedName
import com.ss.android.agilelogger.ALog
import org.json.JSONObject

class TtCoreDataTestModel {

    @SerializedName("launch_delay_time")
    var launchDelayTime: Int = 0

    @SerializedName("search_detail_delay_time")
    var searchDetailDelayTime: Int = 0

    @SerializedName("short_video_delay_time")
    var shortVideoDelayTime: Int = 0

    @SerializedName("article_delay_time")
    var articleDelayTime: Int = 0

    @SerializedName("disk_increase_size")
    var diskIncreaseSize: Int = 0

    @SerializedName("feed_load_delay_time")
    var feedLoadDelayTime: Int = 0

    @SerializedName("feed_scroll_delay_random_range")
    var feedScrollDelayRandomRange: Int = 0

    @SerializedName("feed_scroll_delay_time")
    var feedScrollDelayTime: Int = 0

    /**
     * Stays 0.0 only when the model is built directly; Parser sets it from optDouble, which yields
     * NaN when the key is missing or not numeric.
     */
    @SerializedName("scroll_dis_reduce")
    var scrollDisReduce: Double = 0.0

    @SerializedName("scroll_dis_reduce_ignore")
    var scrollDisReduceIgnore: Double = 0.0


    /**
     * Builds a debug string from the field values; feedDegradationEnabled is a fixed literal, not
     * a field.
     */
    override fun toString(): String {
        return "TtCoreDataTestModel(" +
                "launchDelayTime=$launchDelayTime" +
                ", searchDetailDelayTime=$searchDetailDelayTime" +
                ", shortVideoDelayTime=$shortVideoDelayTime" +
                ", articleDelayTime=$articleDelayTime" +
                ", diskIncreaseSize=$diskIncreaseSize" +
                ", feedDegradationEnabled=false" +
                ", feedLoadDelayTime=$feedLoadDelayTime" +
                ", feedScrollDelayRandomRange=$feedScrollDelayRandomRange" +
                ", feedScrollDelayTime=$feedScrollDelayTime" +
                ", feedScrollDelayTime=$feedScrollDelayTime" +
                ", feedScrollDisReduce=$scrollDisReduce" +
                ", feedScrollDisReduceIgnore=$scrollDisReduceIgnore" +
                ")"
    }

    class Parser : StringConverter<TtCoreDataTestModel?> {

        /**
         * Turning a model back into text is not supported here; it returns null for any input.
         */
        override fun convert(value: TtCoreDataTestModel?): String? {
            return null
        }

        /**
         * Always returns a non-null model, even for malformed input.
         */
        override fun fromJson(json: String): TtCoreDataTestModel? {
            val ttCoreDataTestModel = TtCoreDataTestModel()
            try {
                // Throws if the text is not a JSON object; that happens before any assignment, so
                // the catch leaves every field at its default.
                val jsonObject = JSONObject(json)
                // optInt gives 0 for a missing key and coerces numbers and numeric strings, so 3.7
                // or "3" both become 3.
                ttCoreDataTestModel.launchDelayTime = jsonObject.optInt("launch_delay_time")
                ttCoreDataTestModel.searchDetailDelayTime = jsonObject.optInt("search_detail_delay_time")
                ttCoreDataTestModel.shortVideoDelayTime = jsonObject.optInt("short_video_delay_time")
                ttCoreDataTestModel.articleDelayTime = jsonObject.optInt("article_delay_time")
                ttCoreDataTestModel.diskIncreaseSize = jsonObject.optInt("disk_increase_size")
                ttCoreDataTestModel.feedLoadDelayTime = jsonObject.optInt("feed_load_delay_time")
                ttCoreDataTestModel.feedScrollDelayRandomRange = jsonObject.optInt("feed_scroll_delay_random_range")
                ttCoreDataTestModel.feedScrollDelayTime = jsonObject.optInt("feed_scroll_delay_time")
                // optDouble returns NaN, not 0.0, when the key is absent, so callers comparing
                // these values must expect NaN.
                ttCoreDataTestModel.scrollDisReduce = jsonObject.optDouble("scroll_dis_reduce")
                ttCoreDataTestModel.scrollDisReduceIgnore = jsonObject.optDouble("scroll_dis_reduce_ignore")
                // Read but not stored in the model
                jsonObject.optBoolean("enable_request_location_permission", false)
                jsonObject.optInt("pos_cold_start_request", 7)
                jsonObject.optInt("pos_hot_start_request", 14)
            } catch (e: Exception) {
                // The error goes to both the APM log and ALog; the model built so far is still
                // returned below.
                ApmLogger.writeLog(6, "TtCoreDataTestModel", "", e)
                ALog.e("TtCoreDataTestModel", e)
            }
            return ttCoreDataTestModel
        }

    }

}
