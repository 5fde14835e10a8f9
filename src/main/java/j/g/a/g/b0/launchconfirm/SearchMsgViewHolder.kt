/*
 * Binds one message search result row, showing the avatar, the conversation name, the message
 * content and a relative time. bind first sets the horizontal padding from the compact flag. It
 * then loads the avatar with a center crop and 6dp rounded corners, and picks a time format by
 * comparing the message time with now. Finally it highlights the search words in the name and the
 * content, or sets plain text when no word list is given.
 */
package j.g.a.g.b0.launchconfirm

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.hybrid.monitor.util.CommonUtils
import app.search.middle.highlight.SearchHighlighter
import app.im.avatar.TimeFormatter
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bytedance.android.pi.R
import java.util.Calendar

class SearchMsgViewHolder(itemView: View, mContext: Context, compact: Boolean) : RecyclerView.ViewHolder(itemView) {
    val headIcon: ImageView = itemView.findViewById(R.id.iv_search_msg_head_icon)
    val objectNameText: TextView = itemView.findViewById(R.id.tv_search_msg_object_name)
    val contentText: TextView = itemView.findViewById(R.id.tv_search_msg_content)
    val timeText: TextView = itemView.findViewById(R.id.tv_search_msg_time)
    val rootLayout: RelativeLayout = itemView.findViewById(R.id.rl_search_msg)
    /**
     * This is set once from the constructor, and bind reads it on every call to choose the
     * padding.
     */
    var isCompact: Boolean

    init {
        isCompact = compact
    }

    fun bind(url: String,name: String,content: String,resWords: List<String>?,time: Long){
        // Compact rows get 0dp horizontal padding and normal rows get 16dp. The top and bottom
        // padding are kept as they are.
        if(isCompact){
            val padding = CommonUtils.dpToPx(CommonUtils.getAppContext(), 0)
            rootLayout.setPadding(padding, rootLayout.paddingTop, padding, rootLayout.paddingBottom)
        }else{
            val padding = CommonUtils.dpToPx(CommonUtils.getAppContext(), 16)
            rootLayout.setPadding(padding, rootLayout.paddingTop, padding, rootLayout.paddingBottom)
        }
        // An empty url skips image loading, and the head icon is left as it was.
        if(!TextUtils.isEmpty(url)){
            CommonUtils.loadImageRes(headIcon,
                url, R.drawable.home_page_user_default,
                MultiTransformation(CenterCrop(),RoundedCorners(CommonUtils.dpToPx(CommonUtils.getAppContext(),6))))
        }

        // Today: time only; yesterday: label; same week: weekday; same year: month and day; else full date
        val curCalendar = Calendar.getInstance()
        // time is treated as epoch milliseconds. Both calendars use the device's default time zone
        // and locale, so the day and week boundaries follow the device settings. For example, a
        // message sent this morning matches the first branch and shows hours and minutes, before
        // the yesterday or week checks are reached.
        val updateCalendar = Calendar.getInstance()
        updateCalendar.timeInMillis = time
        timeText.text = if (TimeFormatter.isSameDay(curCalendar, updateCalendar)) {
            TimeFormatter.SDF_H_M.format(time)
        } else if (TimeFormatter.isYesterday(curCalendar, updateCalendar)) {
            CommonUtils.getAppContext().resources.getString(R.string.yesterday)
        } else if (TimeFormatter.isSameWeek(curCalendar, updateCalendar)) {
            TimeFormatter.getWeekDay(time)
        } else if (TimeFormatter.isSameYear(curCalendar, updateCalendar)) {
            TimeFormatter.SDF_M_D.format(time)
        } else {
            TimeFormatter.SDF_Y_M_D.format(time)
        }
        // A null word list falls back to plain text. An empty list still goes through the
        // highlighter.
        if (resWords != null){
            SearchHighlighter
                .highlight(resWords, objectNameText, name, false)
            SearchHighlighter
                .highlight(resWords, contentText, content, true)
        }else{
            objectNameText.text = name
            contentText.text = content
        }

    }
}
