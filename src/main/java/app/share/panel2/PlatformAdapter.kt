/*
 * Shows share platform items in a row of icon-and-title cells and forwards taps to a panel
 * callback. submitPanelItems replaces the list and rebinds every row. Binding takes each icon and
 * title from a resource or a fallback, and sets end margins by position. Each holder's debounced
 * click listener reads the item last bound to that holder.
 */
package app.share.panel2

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.hybrid.monitor.util.CommonUtils
import app.share.ShareController
import j.g.x0.a.b.a.d.ShareItem
import app.share.panel3.ItemClickHandler
import app.share.panel3.SharePanel
import app.share.ui.click.DebouncedClickListener
import app.ui.share.binding.IconTextBinding
import app.viewholder.ParentBindingHolder
import android.view.LayoutInflater

class PlatformAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val panelItems = ArrayList<ShareItem>()
    var itemClickListener: SharePanel.PanelCallback? = null

    override fun getItemCount(): Int {
        return panelItems.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever builds PlatformItemViewHolder.
        val platformItemViewHolder = holder as PlatformItemViewHolder
        val panelItem = panelItems[position]
        // The click listener reads this field when tapped, so it has to be reassigned on every
        // rebind of a recycled holder.
        platformItemViewHolder.panelItem = panelItem
        // A resource id of 0 means none, so the URL is loaded instead; with neither, the icon view
        // is not touched.
        if (panelItem.shareIconRes != 0) {
            platformItemViewHolder.binding.iconView.setImageResource(panelItem.shareIconRes)
        } else if (panelItem.iconUrl.isNotEmpty()) {
            ShareController.Holder.ImageLoader.loadImage(
                panelItem.iconUrl,
                ShareIconLoadCallback(platformItemViewHolder)
            )
        }
        if (panelItem.textRes > 0) {
            platformItemViewHolder.binding.titleView.setText(panelItem.textRes)
        } else if(!panelItem.shareText.isNullOrEmpty()) {
            platformItemViewHolder.binding.titleView.text = panelItem.shareText
        }
        // Recycled holders move between positions, so every margin is rewritten. With 4 items,
        // position 0 gets a 6dp left margin, position 3 gets a 6dp right margin, and positions 1
        // and 2 get 0; a single item gets both.
        with(platformItemViewHolder.itemView.layoutParams as ViewGroup.MarginLayoutParams) {
            leftMargin = if(position == 0) CommonUtils.dpToPx(CommonUtils.getAppContext(), 6) else 0
            rightMargin = if(position == itemCount - 1) CommonUtils.dpToPx(CommonUtils.getAppContext(), 6) else 0
            platformItemViewHolder.itemView.layoutParams = this
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The callback is captured here, so holders created before itemClickListener is set keep
        // the value it had then.
        return PlatformItemViewHolder(parent, itemClickListener)
    }

    fun submitPanelItems(panelItems: List<ShareItem>) {
        this.panelItems.clear()
        this.panelItems.addAll(panelItems)
        notifyDataSetChanged()
    }

    class PlatformItemViewHolder(
        parent: ViewGroup,
        itemClickListener: SharePanel.PanelCallback?
    ) : ParentBindingHolder<IconTextBinding>(parent, PlatformItemBindingInflater) {
        val clickListener = PlatformItemClickListener(itemClickListener, this)
        lateinit var panelItem: ShareItem

        init {
            itemView.setOnClickListener(clickListener)
        }

        object PlatformItemBindingInflater : (LayoutInflater, ViewGroup, Boolean) -> IconTextBinding {
            override fun invoke(p1: LayoutInflater, p2: ViewGroup, p3: Boolean): IconTextBinding {
                return IconTextBinding.inflate(p1, p2, p3)
            }
        }

        class PlatformItemClickListener(
            private val itemClickListener: SharePanel.PanelCallback?,
            private val holder: PlatformItemViewHolder
        ) : DebouncedClickListener() {
            /**
             * The panel callback must also implement ItemClickHandler or this cast throws; true
             * and the holder's bound item are passed along.
             */
            override fun onDebouncedClick(view: View) {
                itemClickListener?.apply {
                    (this as ItemClickHandler).onItemClick(view, true, holder.panelItem)
                }
            }
        }
    }

}
