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

// 头像编辑界面中按type（身体/五官/服装）展示一组选项的fragment，TabLayout与ViewPager2联动
class AvatarOptionsFragment : Fragment() {

    /**
     * Default used when arguments carry no "type".
     */
    var type = TYPE_SKIN

    lateinit var binding: NestedPagerBinding
    lateinit var viewModel: AvatarViewModel
    lateinit var gameViewModel: GameViewModel
    lateinit var optionTitles: IntArray
    lateinit var iconIds: IntArray

    companion object {
        const val TYPE_SKIN = 0

        /**
         * The type goes under key "type", which onCreate reads back.
         */
        fun newInstance(type: Int): Fragment {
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
        // Type must be 0, 1 or 2. Any other value leaves optionTitles and iconIds unset, so
        // onCreateView then throws UninitializedPropertyAccessException.
        when (type) {
            TYPE_SKIN -> {
                optionTitles = intArrayOf(
                    R.string.profile_create_avatar_tab_body_skin,
                    R.string.profile_create_avatar_tab_body_hair,
                )
                // Index-aligned with optionTitles, so both arrays must keep the same length and
                // order.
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

        // Scoped to the activity, so every tab fragment shares one AvatarViewModel and one
        // GameViewModel.
        val provider = ViewModelProviders.of(requireActivity())
        viewModel = provider.get(AvatarViewModel::class.java)
        gameViewModel = provider.get(GameViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Reassigned each time the view is recreated, so nothing should keep an old binding.
        binding = NestedPagerBinding.inflate(inflater, container, false)
        binding.viewPager.run {
            adapter = AvatarOptionAdapter(
                this@AvatarOptionsFragment,
                viewModel,
                gameViewModel,
                optionTitles,
            )
        }
        // TabLayout与ViewPager2联动，tab的样式由AvatarTabViewConfigurator配置
        TabLayoutMediator(binding.tab, binding.viewPager, false, AvatarTabViewConfigurator(this)).attach()
        // 告诉嵌套滚动宿主ViewPager2是它的第几个子view
        binding.secondHost.setChildIndex(binding.secondHost.indexOfChild(binding.viewPager))
        return binding.root
    }
}
