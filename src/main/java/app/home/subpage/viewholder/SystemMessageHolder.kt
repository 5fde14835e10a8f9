/*
 * Binds one system notification row. Tapping the row hides its unread dot. Tapping a link in the
 * expandable text opens the link content as a schema and, when the url is not empty, logs a click
 * event built from the notification's log JSON. The notification field must be set before any link
 * click, because building the event reads it. insertMarkdownLink rewrites text so that a span
 * becomes a markdown-style link.
 */
package app.home.subpage.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import ads.schema.handler.AdsSchemaHandler
import app.home.recommend.viewholder.SessionHolder
import app.ui.expand.LinkType
import com.bytedance.android.pi.R
import com.bytedance.android.pi.main.home.model.BaseInfo
import com.bytedance.android.pi.main.home.subpage.model.NotificationItem
import com.bytedance.android.pi.ui.widget.textview.expandable.ExpandableTextView
import com.ss.android.common.lib.AppLogNewUtils
import account.api.job.isNotEmpty
import app.hybrid.monitor.util.putJsonValueSilently
import org.json.JSONException
import org.json.JSONObject

class SystemMessageHolder(itemView: View) : SessionHolder(itemView), ExpandableTextView.OnLinkClickListener {

    val systemMessageContainer: LinearLayout = itemView.findViewById<LinearLayout>(R.id.home_container_system_message)
    val noticeIcon: ImageView = itemView.findViewById<ImageView>(R.id.system_notice_icon)
    val noticeTitle: TextView = itemView.findViewById<TextView>(R.id.system_notice_title)
    val noticeTime: TextView = itemView.findViewById<TextView>(R.id.system_notice_time_stamp)
    val readStatusIcon: ImageView = itemView.findViewById<ImageView>(R.id.system_notice_read_status)
    val contentView: ExpandableTextView = itemView.findViewById<ExpandableTextView>(R.id.system_notice_content)

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var notification: NotificationItem

    override fun onLinkClick(linkType: LinkType, url: String?, content: String?) {
        // The schema opens on every link click, before the url check and regardless of its result.
        AdsSchemaHandler.openSchema(itemView.context, content)
        if (url.isNotEmpty()) {
            try {
                // Malformed log JSON throws JSONException, which is caught below, so the event is
                // skipped but the schema has already opened.
                val jsonObject = JSONObject(notification.log)
                jsonObject.putJsonValueSilently("pi_current_page", "system_message")
                jsonObject.putJsonValueSilently("click_area", url!!)
                AppLogNewUtils.onEventV3("pi_system_message_click", jsonObject)
            } catch (exception: JSONException) {
                exception.printStackTrace()
            }
        }
    }

    override fun onItemClick(view: View?, position: Int, baseInfo: BaseInfo) {
        if (readStatusIcon.visibility == View.VISIBLE) {
            readStatusIcon.visibility = View.GONE
        }
    }

    // 在 sb 中把 [start, start + length) 包成 [文本](scheme)；下标越界时返回 sb
    fun insertMarkdownLink(sb: StringBuilder, start: Int, length: Int, scheme: String): StringBuilder {
        // Each insert shifts later text by one, hence the +1 and +2 offsets. Example: "see here"
        // with start 4, length 4 and scheme s becomes "see [here](s)". insert mutates sb in place,
        // so the builder returned is the same object.
        return try {
            sb.insert(start, "[").insert(start + length + 1, "]").insert(start + length + 2, "($scheme)")
        } catch (exception: StringIndexOutOfBoundsException) {
            sb
        }
    }
}
