/*
 * Builds one tab page of the avatar editor. onCreate turns the type argument into a set of tab
 * titles and icons, and fetches the activity-scoped AvatarViewModel and GameViewModel.
 * onCreateView hands these to an AvatarOptionAdapter behind a ViewPager2, and TabLayoutMediator
 * creates the matching tabs. The adapter gives each title a grid page that maps the title to an
 * option key and lists the view model's options for that key. A tap selects an option through the
 * view model and redraws that page, and any change to the view model's options redraws every page.
 */
package app.profile.setup.avatar.tabs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import app.profile.binding.NestedPagerBinding
import com.bytedance.android.pi.R
import com.google.android.material.tabs.TabLayoutMediator
import game.viewmodel.tasks.GameViewModel
import profile.setup.avatar.AvatarViewModel
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.hybrid.monitor.util.CommonUtils
import com.bytedance.android.pi.profile.api.model.AvatarOption
import kotlinx.coroutines.launch

// 头像编辑界面中按type（身体/五官/服装）展示一组选项的fragment，TabLayout与ViewPager2联动
class AvatarOptionsFragment : Fragment() {

    /**
     * Read from the "type" argument in onCreate; stays TYPE_SKIN when the argument is absent.
     */
    var type = TYPE_SKIN

    lateinit var binding: NestedPagerBinding
    lateinit var viewModel: AvatarViewModel
    lateinit var gameViewModel: GameViewModel
    /**
     * Parallel to iconIds by index; each title becomes one pager page and, through optionKeyOf,
     * the option key of that page.
     */
    lateinit var optionTitles: IntArray
    lateinit var iconIds: IntArray

    companion object {
        const val TYPE_SKIN = 0

        fun newInstance(type: Int): Fragment {
            // The type travels in arguments, so a re-created fragment reads the same type back in
            // onCreate.
            val bundle = Bundle().apply { putInt("type", type) }
            return AvatarOptionsFragment().apply {
                arguments = bundle
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            type = it.getInt("type", type)
        }
        // Only 0, 1 and 2 assign optionTitles and iconIds, and onCreateView reads optionTitles, so
        // newInstance must be given one of these types. Type 0 gives two tabs, types 1 and 2 give
        // three.
        when (type) {
            TYPE_SKIN -> {
                optionTitles = intArrayOf(
                    R.string.profile_create_avatar_tab_body_skin,
                    R.string.profile_create_avatar_tab_body_hair,
                )
                iconIds = intArrayOf(
                    R.drawable.profile_fragment_create_avatar_ic_skin,
                    R.drawable.profile_fragment_create_avatar_ic_hair,
                )
            }
            1 -> {
                optionTitles = intArrayOf(
                    R.string.profile_create_avatar_tab_face_eyebrow,
                    R.string.profile_create_avatar_tab_face_eye,
                    R.string.profile_create_avatar_tab_face_mouth,
                )
                iconIds = intArrayOf(
                    R.drawable.profile_fragment_create_avatar_ic_eyebrow,
                    R.drawable.profile_fragment_create_avatar_ic_eye,
                    R.drawable.profile_fragment_create_avatar_ic_mouth,
                )
            }
            2 -> {
                optionTitles = intArrayOf(
                    R.string.profile_create_avatar_tab_cloth_coat,
                    R.string.profile_create_avatar_tab_cloth_pant,
                    R.string.profile_create_avatar_tab_cloth_shoe,
                )
                iconIds = intArrayOf(
                    R.drawable.profile_fragment_create_avatar_ic_coat,
                    R.drawable.profile_fragment_create_avatar_ic_pant,
                    R.drawable.profile_fragment_create_avatar_ic_shoe,
                )
            }
        }

        // Scoped to the activity, so every AvatarOptionsFragment in that activity gets the same
        // AvatarViewModel and GameViewModel and sees the same selections.
        val provider = ViewModelProviders.of(requireActivity())
        viewModel = provider.get(AvatarViewModel::class.java)
        gameViewModel = provider.get(GameViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = NestedPagerBinding.inflate(inflater, container, false)
        binding.viewPager.run {
            // The page count is optionTitles.size, so tabs and pages follow the order of
            // optionTitles.
            adapter = AvatarOptionAdapter(
                this@AvatarOptionsFragment,
                viewModel,
                gameViewModel,
                optionTitles,
            )
        }
        // TabLayout与ViewPager2联动，tab的样式由AvatarTabViewConfigurator配置
        TabLayoutMediator(binding.tabLayout, binding.viewPager, false, AvatarTabViewConfigurator(this)).attach()
        // 告诉嵌套滚动宿主ViewPager2是它的第几个子view
        binding.nestedScrollableHost.setChildIndex(binding.nestedScrollableHost.indexOfChild(binding.viewPager))
        return binding.root
    }
}
/**
 * Pages of the avatar option pager: one grid of options per title of [optionTitles]. A tap selects
 * the option through [viewModel], which applies it to the avatar.
 */
class AvatarOptionAdapter(
    private val fragment: Fragment,
    private val viewModel: AvatarViewModel,
    val gameViewModel: GameViewModel,
    private val optionTitles: IntArray,
) : RecyclerView.Adapter<AvatarOptionAdapter.PageHolder>() {

    /**
     * The observer is bound to the fragment's view lifecycle, so it stops when the view is
     * destroyed.
     */
    init {
        // Options arrive (or change) through the view model; every page is redrawn then.
        viewModel.optionsLiveData.observe(fragment.viewLifecycleOwner) { notifyDataSetChanged() }
    }

    override fun getItemCount(): Int = optionTitles.size

    /**
     * Each page is a RecyclerView filling the pager with a SPAN_COUNT-column grid; PageHolder
     * attaches its item adapter.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder {
        val list = RecyclerView(parent.context)
        list.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        list.layoutManager = GridLayoutManager(parent.context, SPAN_COUNT)
        return PageHolder(list)
    }

    override fun onBindViewHolder(holder: PageHolder, position: Int) {
        holder.bind(optionKeyOf(optionTitles[position]))
    }

    inner class PageHolder(val list: RecyclerView) : RecyclerView.ViewHolder(list) {
        /**
         * One OptionListAdapter per holder, reused when ViewPager2 rebinds the holder to another
         * page; bind swaps its key and list.
         */
        private val items = OptionListAdapter()

        init {
            list.adapter = items
        }

        fun bind(optionKey: String) {
            items.optionKey = optionKey
            // orEmpty gives an empty page when optionsByType is null or holds nothing for this
            // key.
            items.options = viewModel.optionsByType?.get(optionKey).orEmpty()
            items.notifyDataSetChanged()
        }
    }

    /**
     * The options of one key; the selected one is drawn opaque, the others faded.
     */
    inner class OptionListAdapter : RecyclerView.Adapter<OptionHolder>() {
        var optionKey: String = ""
        var options: List<AvatarOption> = emptyList()

        override fun getItemCount(): Int = options.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionHolder {
            // Square 64dp cells with 6dp padding on each side leave a 52dp area for the icon or
            // colour (64 - 2 × 6 = 52).
            val size = CommonUtils.dpToPx(parent.context, 64)
            val padding = CommonUtils.dpToPx(parent.context, 6)
            val image = ImageView(parent.context)
            image.layoutParams = FrameLayout.LayoutParams(size, size)
            image.setPadding(padding, padding, padding, padding)
            image.scaleType = ImageView.ScaleType.CENTER_INSIDE
            return OptionHolder(image)
        }

        override fun onBindViewHolder(holder: OptionHolder, position: Int) {
            val option = options[position]
            val image = holder.image
            if (option.icon.isNotEmpty()) {
                CommonUtils.loadImage(image, option.icon, R.color.B6)
            } else {
                // Colour options without an icon show the colour itself.
                val color = try {
                    Color.parseColor(option.color)
                } catch (e: IllegalArgumentException) {
                    Color.GRAY
                }
                image.setImageDrawable(ColorDrawable(color))
            }
            // The selected index for this key is drawn at full opacity and the rest at 0.5. After
            // a tap, the whole list is rebound so the full opacity moves to the new choice.
            image.alpha = if (viewModel.getSelectedIndex(optionKey) == position) 1f else 0.5f
            // Copied at bind time, so a later bind of this adapter with another key does not
            // change what this listener selects.
            val key = optionKey
            image.setOnClickListener {
                // Read at tap time rather than taken from position, so the index stays right if
                // items shift after binding. NO_POSITION means the holder is no longer tied to an
                // item.
                val index = holder.bindingAdapterPosition
                // Taps while another selection is applied are ignored.
                if (index == RecyclerView.NO_POSITION || viewModel.selectingAvatar) return@setOnClickListener
                // Runs in the fragment's lifecycleScope, so it is cancelled with the fragment;
                // notifyDataSetChanged runs only after setSelectedOptionIndex returns.
                fragment.lifecycleScope.launch {
                    viewModel.setSelectedOptionIndex(key, index)
                    notifyDataSetChanged()
                }
            }
        }
    }

    class OptionHolder(val image: ImageView) : RecyclerView.ViewHolder(image)

    companion object {
        private const val SPAN_COUNT = 4

        /**
         * The avatar part edited under a tab title; the keys are those of the avatar options.
         */
        fun optionKeyOf(titleRes: Int): String = when (titleRes) {
            R.string.profile_create_avatar_tab_body_skin -> "skinColor"
            R.string.profile_create_avatar_tab_body_hair -> "hairStyle"
            R.string.profile_create_avatar_tab_face_eyebrow -> "eyebrows"
            R.string.profile_create_avatar_tab_face_eye -> "eyes"
            R.string.profile_create_avatar_tab_face_mouth -> "mouth"
            R.string.profile_create_avatar_tab_cloth_coat -> "coat"
            R.string.profile_create_avatar_tab_cloth_pant -> "pants"
            R.string.profile_create_avatar_tab_cloth_shoe -> "shoes"
            else -> ""
        }
    }
}
