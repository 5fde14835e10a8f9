/*
 * Displays ThemeReasource cards in a RecyclerView, each with a name and a rounded cover image. The
 * cards are sized so that three fit across the screen. The sizing is done in onBindViewHolder
 * rather than in the layout, because the width depends on the screen width and on whether the card
 * is first or last. The data list is held by reference. Clicks are passed to a
 * ThemeResourceClickListener built from this adapter and the card.
 */
package party.launch.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.hybrid.monitor.util.dpToPx
import app.hybrid.monitor.util.getAppContext
import app.hybrid.monitor.util.getScreenWidth
import app.hybrid.monitor.util.loadImageRes
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bytedance.android.pi.R
import com.bytedance.android.pi.party.bean.launchParty.ThemeReasource

class CampaignCardAdapter(mContext: Context, mData: MutableList<ThemeReasource>): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnCampaignCardClickListener{
        fun onCardClick(card: ThemeReasource)
    }

    /**
     * A public field for Java callers. The adapter only stores it.
     */
    @JvmField
    var cardClickListener: OnCampaignCardClickListener ?= null

    private val resources = mData

    override fun getItemCount(): Int = resources.size

    override fun getItemViewType(position: Int): Int = 0

    inner class CampaignCardViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = view.findViewById(R.id.compaign_card_title)
        val coverView: ImageView = view.findViewById(R.id.compaign_card_icon)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v: View = LayoutInflater.from(parent.context).inflate(R.layout.compaign_card_item, parent, false)
        return CampaignCardViewHolder(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as CampaignCardViewHolder).apply {
            val resource = resources[position]
            if (resource != null) {
                titleView.text = resource.name
                // The cover loads from coverUrl and shows a placeholder drawable until then. The
                // image is cropped to fill and given 8dp rounded corners.
                coverView.loadImageRes(resource.coverUrl,R.drawable.ui_ic_party_resource_placeholder,transformation = MultiTransformation(CenterCrop(), RoundedCorners(dpToPx(getAppContext(),8f))))
                // This is replaced on every bind, so a recycled card reports the resource at its
                // current position.
                itemView.setOnClickListener(ThemeResourceClickListener(this@CampaignCardAdapter,resource))
                //动态设置宽度：(屏幕的宽度 - 56dp) / 3
                val layoutParams = holder.itemView.layoutParams
                val supportsChangingLayoutParams =
                    layoutParams is ViewGroup.MarginLayoutParams
                // Width and margins are changed only when the parent supplied MarginLayoutParams.
                // Otherwise the card keeps the size from its layout file.
                val marginLayoutParamsCompat =
                    if (supportsChangingLayoutParams) layoutParams as ViewGroup.MarginLayoutParams else null
                if (marginLayoutParamsCompat != null) {
                    // Example: with a 1080px screen and dpToPx giving 168 for 56dp, the width is
                    // (1080 - 168) / 3 = 304. Integer division drops any remainder.
                    val width = (getScreenWidth() - dpToPx(getAppContext(),56f))/3
                    // The first and last cards get 8dp of extra width. That space is filled by 8dp
                    // of padding on the outer side only, so their content matches the middle
                    // cards. With a single item, position 0 is also the last, and only left
                    // padding is applied because the first branch is taken.
                    if(position == 0 || position == this@CampaignCardAdapter.itemCount - 1){
                        //第一个和最后一个card的宽度需要+8
                        marginLayoutParamsCompat.width = width + dpToPx(getAppContext(),8f)
                        //第一个和最后一个，需要区分一下设置padding
                        if(position == 0){
                            holder.itemView.setPadding(dpToPx(getAppContext(),8f),0,0,0)
                        }else if(position == this@CampaignCardAdapter.itemCount - 1){
                            holder.itemView.setPadding(0,0,dpToPx(getAppContext(),8f),0)
                        }
                    }else {
                        // Padding must be reset here because a recycled view may have been an edge
                        // card before.
                        marginLayoutParamsCompat.width = width
                        holder.itemView.setPadding(0,0,0,0)
                    }
                    // The cover height uses the base width, without the 8dp edge extra, so it is
                    // the same for every card.
                    coverView.layoutParams.height = width
                    // Fixed 6dp margins on both sides leave 12dp between neighbouring cards.
                    marginLayoutParamsCompat.leftMargin =
                        dpToPx(getAppContext(),6f)
                    marginLayoutParamsCompat.rightMargin  =
                        dpToPx(getAppContext(),6f)
                    // Assigning the params back makes the view lay out again with the new width
                    // and margins.
                    holder.itemView.layoutParams = marginLayoutParamsCompat
                }



            }
        }
    }

}
