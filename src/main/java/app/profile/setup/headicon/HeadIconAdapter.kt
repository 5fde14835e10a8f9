/*
 * Adapts a grid of background choices: position 0 is a customize tile, and every later position is
 * a preset colour taken from items. Each tile's height is a third of the screen width minus 76 dp,
 * and it is set when the holder is created. Preset tiles shrink by 6% of that size when selected.
 * Clicks pass a position to the listener. The customize tile always passes 0, and preset tiles
 * pass the position they were last bound to.
 */
package app.profile.setup.headicon

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import app.hybrid.monitor.util.dpToPx
import app.hybrid.monitor.util.getAppContext
import app.hybrid.monitor.util.getScreenWidth
import app.profile.binding.AvatarBinding
import app.profile.binding.AvatarPairBinding
import app.profile.ui.CoverIconDrawable
import com.bytedance.android.pi.R
import com.bytedance.android.pi.profile.util.WeirdImageView

class HeadIconAdapter(
    private val items: List<BgItem>,
    private val onItemClickListener: (position: Int) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val VIEW_TYPE_CUSTOMIZE = 1
        const val VIEW_TYPE_PRESET = 2

        private const val PADDING = 76
        private const val SPLIT = 3
    }

    /**
     * For example, a 1080 px screen and 76 dp at density 3 (228 px) give (1080 - 228) / 3 = 284
     * px, so itemSpacing is 17.
     */
    private val itemSize = (getScreenWidth() - dpToPx(getAppContext(), PADDING)) / SPLIT
    private val itemSpacing = (itemSize * 0.06).toInt()

    inner class PresetBgViewHolder(
        val binding: AvatarPairBinding,
    ) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {
        // Stays -1 until onBindViewHolder sets it, and changes on each rebind because holders are
        // recycled.
        var boundPosition = -1

        init {
            binding.root.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            onItemClickListener(boundPosition)
        }
    }

    inner class CustomizeBgViewHolder(
        binding: AvatarBinding,
    ) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {
        init {
            binding.root.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // Hard-coded because getItemViewType gives the customize type only at position 0.
            onItemClickListener(0)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        return if (viewType == VIEW_TYPE_CUSTOMIZE) {
            (inflater.inflate(
                R.layout.profile_setup_headicon_list_item_customize_bg,
                parent,
                false
            ) as WeirdImageView).let(::AvatarBinding).apply {
                root.updateLayoutParams<ViewGroup.LayoutParams> {
                    height = itemSize
                }
            }.let { CustomizeBgViewHolder(it) }
        } else {
            (inflater.inflate(
                R.layout.profile_setup_headicon_list_item_preset_bg,
                parent,
                false
            ) as WeirdImageView).let {
                // The one inflated view is passed as both arguments.
                AvatarPairBinding(it, it)
            }.apply {
                root.updateLayoutParams<ViewGroup.LayoutParams> {
                    height = itemSize
                }
                rightAvatar.setShrinkWhenSelected(itemSpacing)
            }.let { PresetBgViewHolder(it) }
        }
    }

    /**
     * The first item is the customize item (a picture from the gallery), the others preset colours.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) VIEW_TYPE_CUSTOMIZE else VIEW_TYPE_PRESET
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Customize holders take no data from items.
        if (holder !is PresetBgViewHolder) return
        val item = items[position]
        // Saved so onClick reports this position.
        holder.boundPosition = position
        val drawable = CoverIconDrawable(item.color)
        holder.binding.rightAvatar.image.setImageDrawable(drawable)
        holder.binding.rightAvatar.setSelected(item.isSelected)
    }
}
