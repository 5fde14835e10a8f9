/*
 * Drives the material-and-colour panel of the avatar editor: the BaseOptionHolder parent handles
 * the material list, and this class adds a horizontal colour list fed by colorProvider.
 * refreshItems calls the parent first, then maps the provider's options to colour ints and redraws
 * the list. Each colour cell shows its colour in a 32dp oval. When its position equals the view
 * model's selected index for optionKey, a white ring is drawn on top. Taps go through each cell's
 * OptionClickListener.
 */
package app.profile.setup.avatar.tabs

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.hybrid.monitor.util.CommonUtils
import app.profile.binding.AvatarPickerBinding
import app.profile.binding.HairColorBinding
import app.profile.binding.ImageFrameBinding
import com.bytedance.android.pi.R
import com.bytedance.android.pi.profile.api.model.AvatarOption
import com.bytedance.android.pi.profile.api.model.AvatarOptions
import game.viewmodel.tasks.GameViewModel
import profile.setup.avatar.AvatarViewModel

// 头像编辑界面中材质与颜色选项：材质列表由基类处理，另有一个水平的颜色列表
class MaterialColorOptionsAdapter(
    fragment: Fragment,
    viewModel: AvatarViewModel,
    gameViewModel: GameViewModel,
    private val binding: HairColorBinding,
) : BaseOptionHolder(fragment, viewModel, gameViewModel, binding.materialList, binding.root) {

    // 从头像选项中取出带颜色的选项列表
    var colorProvider: ((AvatarOptions) -> List<AvatarOption>)? = null
    /**
     * Read at every colour-cell bind, both for the selected-index check and for the cell's click
     * listener.
     */
    var optionKey: String = ""

    val colorAdapter = ColorListAdapter()

    // 选中颜色时叠加在颜色块上的白色描边
    val selectedBackground = GradientDrawable().apply {
        this.shape = GradientDrawable.RECTANGLE
        // -1 is the ARGB int 0xFFFFFFFF, opaque white.
        this.setStroke(CommonUtils.dpToPx(CommonUtils.getAppContext(), 3f), -1)
        // 32 - 9 = 23dp, with a radius of half that, gives a circular ring inside the 32dp colour
        // dot. One instance is shared, since at most one cell matches the selected index.
        val size = CommonUtils.dpToPx(CommonUtils.getAppContext(), 32f - 9f)
        this.setSize(size, size)
        this.cornerRadius = size.toFloat() / 2
    }

    init {
        binding.colorPicker.run {
            context.run {
                layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
            }
            adapter = colorAdapter
            addItemDecoration(ItemSpacingDecoration(this@MaterialColorOptionsAdapter))
        }
    }

    @SuppressLint("Range")
    override fun refreshItems() {
        super.refreshItems()
        // Without a provider or loaded avatarOptions, the colour list keeps its previous colours.
        val colorProvider = colorProvider ?: return
        val options = avatarOptions ?: return
        colorAdapter.colors = colorProvider(options).map { Color.parseColor(it.color) }
        colorAdapter.notifyDataSetChanged()
    }

    override fun bindOption(binding: AvatarPickerBinding, position: Int, data: Any?) {
        // data must be an AvatarOption, or the cast throws ClassCastException. Its icon and the
        // secondAvatar image view are handed to the request manager obtained from fragment.
        CommonUtils.getImageRequestManagerFromFragment(fragment)
            .OooOo00((data as AvatarOption).icon)
            .Oooo0O0(binding.secondAvatar.image)
    }

    // 颜色列表的适配器
    inner class ColorListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var colors: List<Int>? = null
            get() = field
            set(value) { field = value }

        override fun getItemCount() = colors?.size ?: 0

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            holder as ColorViewHolder
            // colors is non-null here: getItemCount is 0 while colors is null, so no cell is bound
            // then.
            val color = colors!![position]
            holder.background.setColor(color)
            if (position == viewModel.getSelectedIndex(optionKey)) {
                holder.binding.image.setImageDrawable(selectedBackground)
            } else {
                holder.binding.image.setImageDrawable(null)
            }
            // 点击处理时需要知道是哪个适配器、哪个optionKey的第几个颜色
            holder.optionItemBinder.adapter = colorAdapter
            holder.optionItemBinder.optionKey = optionKey
            // Set on every bind because a recycled holder may now show another position.
            holder.optionItemBinder.selectedIndex = position
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.profile_view_avatar_material_and_color_options_color_item, parent, false)
            return ColorViewHolder(ImageFrameBinding.bind(view))
        }
    }

    // 单个颜色选项的ViewHolder
    inner class ColorViewHolder(val binding: ImageFrameBinding) : RecyclerView.ViewHolder(binding.root) {

        val optionItemBinder: OptionClickListener = OptionClickListener(fragment, gameViewModel, viewModel, itemView)
        /**
         * Each holder owns its oval, recoloured on every bind with setColor; the
         * selectedBackground ring is drawn as the image over it.
         */
        val background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setSize(
                CommonUtils.dpToPx(CommonUtils.getAppContext(), 32f),
                CommonUtils.dpToPx(CommonUtils.getAppContext(), 32f),
            )
        }

        init {
            binding.image.background = background
        }

    }
}
