/*
 * Binds notification rows of three kinds to their holders: system notices, notices rendered by a
 * Lynx template, and a no-data row. Any other data falls back to an empty-status holder.
 * getItemViewType turns each item's data class into a numeric view type. onCreateViewHolder and
 * onBindViewHolder both switch on that same number, so the numbers in all three methods have to
 * stay in step. updateItems replaces the entire list and redraws it. It then asks ProfileApi to
 * refresh user info when any system notice links to profile editing.
 */
package app.home.notice.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import account.api.job.isNotEmpty
import app.download.progress.GsonConverter
import app.home.message.HeaderHolder
import app.home.recommend.viewholder.SessionHolder
import app.home.subpage.viewholder.ExpandStatusListener
import app.home.subpage.viewholder.NoticeLynxHolder
import app.home.subpage.viewholder.SystemMessageHolder
import app.home.subpage.viewholder.SystemNoticeClickListener
import app.im.avatar.TimeFormatter
import app.core.locator.PluginManager
import app.room.apply.info.NoDataInfo
import app.hybrid.monitor.util.CommonUtils
import app.profile.impl.ProfileApi
import com.bytedance.android.pi.R
import com.bytedance.android.pi.main.home.subpage.model.LynxDataInfo
import com.bytedance.android.pi.main.home.subpage.model.NotificationItem
import com.bytedance.android.pi.main.home.subpage.model.SystemNoticeInfo
import com.bytedance.android.pi.pilynx.lynx.container.LynxComponent
import com.zenlafen.tasm.TemplateData
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import kotlin.jvm.internal.Ref

class NotificationAdapter2(fragment: Fragment):RecyclerView.Adapter<SessionHolder>(){
    var items: MutableList<NotificationItem> = mutableListOf()
    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * These numbers must match the branches of onCreateViewHolder and onBindViewHolder; a new data
     * type needs a case in all three.
     */
    override fun getItemViewType(position: Int): Int {
        val dataInfo = items[position].data
        when {
            dataInfo is SystemNoticeInfo -> {
                return 3000
            }
            dataInfo is LynxDataInfo -> {
                return 3001
            }
            dataInfo is NoDataInfo -> return 2002
            // any other data is shown with the empty-status view
            else -> return 1006
        }
    }

    override fun onBindViewHolder(holder: SessionHolder, position: Int) {
        when (getItemViewType(position)) {
            3001 -> {
                // Each branch checks the holder class and returns early on a mismatch, so a wrong
                // holder leaves the row unbound instead of throwing on the cast.
                if (holder !is NoticeLynxHolder) return
                val notification = items[position]
                val templateData: TemplateData = TemplateData.fromMap(HashMap<String, Any>())
                val data = notification.data as LynxDataInfo
                // The notification's id and log are copied into the data object before it is
                // serialized to JSON, so the template receives them inside card_data.
                data.id = notification.id.toString()
                data.log_pb = notification.log
                templateData.OooO("card_data",GsonConverter.toJson(data))
                // The url ends up empty when lynxCard is null or its url is empty.
                val url = notification.lynxCard?.let {
                    if(it.url.isNotEmpty()){
                        it.url
                    }else{
                        ""
                    }
                }?:""
                val lynxData = LynxComponent.LynxComponentData(
                    templateData,url
                )
                holder.lynxComponent.loadTemplate(lynxData)
            }
            3000 -> {
                if (holder !is SystemMessageHolder) return
                val notification = items[position] // 当前的 NotificationItem
                holder.notification = notification // 使用 NotificationItem
                val dataInfo = notification.data as SystemNoticeInfo
                // An empty icon skips the image load and clears the icon left by the previous row.
                if (dataInfo.icon.isNotEmpty()) {
                    val options = MultiTransformation(CenterCrop(), CircleCrop())
                    CommonUtils.loadImageRes(holder.noticeIcon, dataInfo.icon, R.drawable.home_ic_top_loading, options)
                } else {
                    Glide.with(holder.noticeIcon).clear(holder.noticeIcon)
                    holder.noticeIcon.setImageDrawable(null)
                }
                holder.noticeTitle.text = dataInfo.title
                holder.noticeTime.text = TimeFormatter.format(dataInfo.time)
                // Both cases set visibility, because a recycled holder may still carry the state
                // of another row.
                if (dataInfo.isUnread) {
                    holder.readStatusIcon.visibility = View.VISIBLE
                } else {
                    holder.readStatusIcon.visibility = View.GONE
                }
                val listener = SystemNoticeClickListener(dataInfo,holder)
                holder.systemMessageContainer.setOnClickListener(listener)
                val content = dataInfo.content
                if (content != null) {
                    // noticeContent grows as each link is inserted, so positions from the original
                    // text must be shifted by extra.
                    var noticeContent = StringBuilder(content.text)
                    content.links?.let { linkList ->
                        // characters already added by earlier inserted links
                        var extra = 0
                        for (link in linkList) {
                            // Converts a position counted in code points into a char index; a
                            // position past the end of the text throws IndexOutOfBoundsException.
                            val offsetIndex = noticeContent.offsetByCodePoints(0, link.start + extra)
                            var len = 0
                            val extraResult: Int
                            // Zero means no surrogate pairs come before the link, so the
                            // code-point position and the char index are the same.
                            if (offsetIndex - link.start - extra == 0) {
                                len = link.start + extra
                                extraResult = link.length
                            } else {
                                // Here the expression reduces to offsetIndex; for example, one
                                // emoji before a link at code point 3 gives offsetIndex 4, and len
                                // 4.
                                len = link.start + (offsetIndex - link.start) - extra + extra
                                extraResult = link.length
                            }
                            noticeContent = holder.insertMarkdownLink(
                                noticeContent,
                                len,
                                extraResult,
                                link.scheme
                            )
                            // The next link's start is shifted by this link's scheme length plus
                            // four, to cover the characters the insertion added.
                            extra += link.scheme.length + 4
                        }
                    }

                    holder.contentView.setContent(noticeContent.toString())
                    holder.contentView.setOnLinkClickListener(holder)
                    // The finished text is wrapped in a Ref so the expand listener can read the
                    // builder built for this row.
                    val listener2 = ExpandStatusListener(holder, Ref.ObjectRef<StringBuilder>().also { it.element = noticeContent })
                    holder.contentView.setExpandContractClickListener(listener2)
                }
            }
            2002 -> {
                if (holder !is NoDataViewHolder) return
                val data = items[position].data as NoDataInfo
                holder.bindNoData(data)
            }

        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SessionHolder {
        return when (viewType) {
            3000 -> {
                val itemView: View = LayoutInflater.from(parent.context).inflate(R.layout.home_item_subpage_system_notice,parent,false)
                var holder = SystemMessageHolder(itemView)
                // The holder is passed through a Ref together with this adapter, so the click
                // listener reaches both without holding the position.
                holder.itemView?.setOnClickListener(HolderClickListener(Ref.ObjectRef<SessionHolder>().also { it.element = holder },this))
                holder
            }
            3001 -> {
                val itemView: View = LayoutInflater.from(parent.context).inflate(R.layout.home_item_subpage_lynx_notice,parent,false)
                var holder = NoticeLynxHolder(itemView)
                holder.itemView?.setOnClickListener(HolderClickListener(Ref.ObjectRef<SessionHolder>().also { it.element = holder },this))
                holder
            }
            2002 -> {
                val itemView: View = LayoutInflater.from(parent.context).inflate(R.layout.home_item_subpage_no_data,parent,false)
                NoDataViewHolder(itemView)
            }
            else -> {
                HeaderHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.empty_status,
                        parent,
                        false
                    )
                )
            }

        }
    }

    /**
     * Only Lynx holders hold a component; unregistering and detaching it keeps a reused holder
     * from keeping the old template before loadTemplate runs again.
     */
    override fun onViewRecycled(holder: SessionHolder) {
        if (holder is NoticeLynxHolder) {
            holder.lynxComponent.unregisterComponent()
            holder.lynxComponent.detach()
        }
    }
    /**
     * notifyDataSetChanged redraws every row, because the old list is discarded and no per-item
     * change is computed.
     */
    fun updateItems(newList: List<NotificationItem>, type: String) {
        this.items.clear()
        this.items += newList
        notifyDataSetChanged()
        // Both loops break on the first matching link, so refreshUserInfo runs at most once per
        // update, however many notices link to profile editing.
        var refreshProfile = false
        for (it in newList) {
            if (it.data is SystemNoticeInfo) {
                val funcLink = (it.data as? SystemNoticeInfo)?.content?.links
                if (funcLink.isNullOrEmpty()) continue
                for (link in funcLink) {
                    // Matching uses contains rather than equality, so a scheme that carries extra
                    // parameters after the profile-edit scheme also triggers the refresh.
                    if (link.scheme.contains("pilocal://profile_edit")) {
                        refreshProfile = true
                        break
                    }
                }
                if (refreshProfile) break
            }
        }
        if(refreshProfile){
            PluginManager.getApi(ProfileApi::class.java).refreshUserInfo()
        }
    }
}
