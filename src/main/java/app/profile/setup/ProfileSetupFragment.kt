/*
 * Hosts the profile setup steps as child fragments in one container, picked by the integer step
 * and the from argument. When from is 0 the initial flow runs: progress goes to the shared store,
 * recommended users are preloaded, and back walks a child back stack. Any other from sends back to
 * the activity. Child steps change step and call showStep to advance. The companion instance is
 * set only while a fragment is started, so posted main-thread work can check it.
 */
package app.profile.setup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentOnAttachListener
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders.of
import app.hybrid.monitor.util.applyFragmentTitleBarMargin
import app.profile.binding.FragmentHostBinding
import app.profile.recommend.RecommFriendsViewModel
import profile.setup.avatar.AvatarViewModel
import profile.setup.avatar.CreateAvatarFragment
import app.profile.setup.headicon.CreateHeadIconFragment
import app.profile.setup.nickname.CreateNicknameFragment
import app.cache.CommonSpStore
import app.pi.util.MainHandlerHolder
import app.ui.base.BaseFragment
import com.bytedance.android.pi.util.AppLocation
import com.bytedance.android.pi.R

/**
 * 用户资料完善阶段
 */
class ProfileSetupFragment : BaseFragment(), View.OnClickListener {

    companion object {
        /**
         * onCreate reads these arguments back. A missing key keeps the field default, which is
         * step 2 and from 0.
         */
        fun newInstance(step: Int, from: Int): Fragment {
            ProfileSetupFragment().apply {
                arguments = Bundle().also {
                    it.putInt("step", step)
                    it.putInt("from", from)
                }
                return this
            }
        }

        internal var instance: ProfileSetupFragment? = null
    }

    lateinit var binding: FragmentHostBinding
    var step = 2
    var from: Int = 0
    internal lateinit var editProfileEvent: EditProfileEvent
    override fun onCreate(savedInstanceState: Bundle?) {
        arguments?.also {
            // Arguments and the event are set before super.onCreate, which may restore child
            // fragments that read them.
            step = it.getInt("step", step)
            from = it.getInt("from", from)
        }
        editProfileEvent = EditProfileEvent(from == 0)
        super.onCreate(savedInstanceState)
        // Each attached gender, nickname or avatar step is reported with its container id.
        childFragmentManager.addFragmentOnAttachListener(object : FragmentOnAttachListener {
            override fun onAttachFragment(fragmentManager: FragmentManager, fragment: Fragment) {
                if (fragment is GenderSelectFragment) {
                    PiTrackKeyEvent.ProfileSetupSex.commit(fragment.id)
                }
                if (fragment is CreateNicknameFragment) {
                    PiTrackKeyEvent.ProfileSetupName.commit(fragment.id)
                }
                if (fragment is CreateAvatarFragment) {
                    PiTrackKeyEvent.ProfileSetupAvatar.commit(fragment.id)
                }
            }
        })
        // The back button shows only while there is a step to go back to.
        childFragmentManager.addOnBackStackChangedListener(BackStackChangeListener(this))

        of(requireActivity()).get(AvatarViewModel::class.java).apply {
            avatarSource = from
            // from 1, 2 and 3 map to a location. A from of 0 or any other value leaves the
            // location null.
            analytics.location = when (from) {
                1 -> AppLocation("profile")
                2 -> AppLocation("profile_edit")
                3 -> AppLocation("room")
                else -> null
            }
            load()
        }
        // Only the initial flow preloads recommended users. goNext later checks them to decide
        // whether to show friend recommendations.
        if (from == 0) {
            ViewModelProvider(requireActivity()).get(RecommFriendsViewModel::class.java).loadRecommendedUsers()
        }
    }

    fun showStep() {
        // A step set before the view exists is not lost, because onCreateView calls showStep again
        // with the current step.
        if (!::binding.isInitialized) return
        if (from == 0) {
            // Step 0 is never saved. For example, reaching step 3 stores 3 as the next step to
            // resume.
            if (step != 0) {
                CommonSpStore.instance.putInt("profile.next_setup_step", step)
            }
        }
        val childFragment = when (step) {
            0 -> InitUserInfoFragment()
            1 -> GenderSelectFragment()
            2 -> CreateAvatarFragment()
            3 -> CreateNicknameFragment()
            4 -> CreateHeadIconFragment()
            else -> throw IllegalArgumentException("Unknown step $step")
        }
        childFragmentManager.beginTransaction().apply {
            replace(binding.containerLayout.id, childFragment)
            // The initial step is the bottom of the back stack
            if (step != 0) {
                addToBackStack(null)
            }
            commit()
        }
    }

    override fun onStart() {
        super.onStart()
        instance = this
    }

    override fun onResume() {
        super.onResume()
        // The posted block runs later. It checks only that some instance is started at that
        // moment, not this one.
        MainHandlerHolder.mainHandler.post {
            if (instance == null) return@post
            Pico.GameView.initWithConfig(
                Pico.GameConfig.Builder()
                    .build()
            )
        }
    }

    override fun onStop() {
        super.onStop()
        // The identity check keeps a newer instance that started before this one stopped from
        // being cleared.
        if (instance === this) {
            instance = null
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = FragmentHostBinding.inflate(inflater, container, false)
        this.binding = binding
        applyFragmentTitleBarMargin(binding.btnBack)
        this.binding.btnBack.setOnClickListener(this)
        showStep()
        return this.binding.root
    }

    fun handleBack(): Boolean {
        // Outside the initial flow, back leaves through the activity and reports false.
        if (from != 0) {
            requireActivity().onBackPressed()
            return false
        }
        val fragmentManager = childFragmentManager
        // Every step after 0 is pushed, so one entry must remain. Starting at 0 and pushing 1, 2
        // and 3 gives a count of 3, and back pops to 2. Starting at the default step 2 gives a
        // count of 1, so back does nothing.
        val result = if (fragmentManager.backStackEntryCount > 1) {
            fragmentManager.popBackStack()
            true
        } else {
            false
        }
        if (result) {
            // This keeps step matched to the visible child, because goNext computes the next step
            // from it.
            --step
        }
        return result
    }

    /**
     * This gives the same answer as handleBack without popping anything.
     */
    fun canGoBack(): Boolean = childFragmentManager.backStackEntryCount > 1 || from != 0

    override fun initImmersionBar() {
    }

    override fun onClick(v: View) {
        handleBack()
    }
}
