/*
 * Setup step where the user picks a gender. The view is inflated and bound, and both buttons share
 * one GenderClickListener. setGender shows a loading indicator and sends the choice through
 * UserInfoManager. On success it resets the avatar when the game is initialized and the gender has
 * changed. It then stops loading, logs step 1 through editProfileEvent, and either calls goNext or
 * shows a toast.
 */
package app.profile.setup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import com.bytedance.android.pi.R
import com.gyf.immersionbar.ImmersionBar
import app.profile.binding.ImageActionBinding
import profile.setup.avatar.AvatarViewModel
import app.ui.room.ToastUtils
import app.hybrid.monitor.util.CommonUtils
import app.profile.impl.UserInfoManager
import game.viewmodel.tasks.GameViewModel

class GenderSelectFragment: SetupStepFragment() {
    lateinit var binding: ImageActionBinding
    /**
     * Stays null until the first successful setGender, which fetches it once and caches it.
     */
    private var sharedViewModel: GameViewModel? = null
    lateinit var avatarViewModel: AvatarViewModel

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .transparentStatusBar()
            .init()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so this instance is shared with other fragments of the same
        // activity.
        avatarViewModel = ViewModelProviders.of(requireActivity()).get(AvatarViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.profile_fragment_gender_select, container, false)
        // id of the first required view that is missing from the layout
        var missingId = R.id.btnFemale
        val btnFemale = view.findViewById<ImageView>(R.id.btnFemale)
        if (btnFemale != null) {
            missingId = R.id.btnMale
            val btnMale = view.findViewById<ImageView>(R.id.btnMale)
            if (btnMale != null) {
                missingId = R.id.desc
                val desc = view.findViewById<TextView>(R.id.desc)
                if (desc != null) {
                    missingId = R.id.divider
                    val divider = view.findViewById<ImageView>(R.id.divider)
                    if (divider != null) {
                        missingId = R.id.title
                        val title = view.findViewById<TextView>(R.id.title)
                        if (title != null) {
                            // The cast needs the layout root to be a ConstraintLayout.
                            binding = ImageActionBinding(
                                view as ConstraintLayout,
                                btnFemale,
                                btnMale,
                                desc,
                                divider,
                                title
                            )
                            // One listener instance, built with a delay value of 300, serves both
                            // buttons.
                            GenderClickListener(lifecycleScope, 300, this).also {
                                binding.actionView.setOnClickListener(it)
                                binding.imageView.setOnClickListener(it)
                            }
                            return binding.rootLayout
                        }
                    }
                }
            }
        }
        // Names the first required id that was not found, e.g. R.id.desc when both buttons exist
        // but desc does not.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    suspend fun setGender(gender: Int) {

        CommonUtils.showLoadingFromRes(this, R.string.profile_gender_select_msg_setting)

        val ret = UserInfoManager.setGender(gender)
        // A result counts as success only when the response is non-null and baseResp.code is 0.
        if (ret != null && ret.baseResp.code == 0) {
            //重新设置阿凡达的性别
            (sharedViewModel ?: ViewModelProviders.of(requireActivity()).get(GameViewModel::class.java).also {
                sharedViewModel = it
            }).initialized.let {
                // The avatar is reset only when the game is initialized and avatarViewModel
                // reports a gender change.
                if(it){
                    if(avatarViewModel.hasGenderChanged()){
                        avatarViewModel.resetAvatar()
                    }
                }
            }

        }
        // Called before the branch so the loading indicator is dismissed on both success and
        // failure.
        stopLoading()

        if (ret != null && ret.baseResp.code == 0) {
            editProfileEvent.reportSuccess(1)
            goNext()
        } else {
            // Both a null response and a nonzero code are logged with the same reason.
            editProfileEvent.reportFailure(1, "server-failed")
            // The server's message is shown when a response exists; a null response falls back to
            // the string resource.
            if (ret != null) {
                ToastUtils.showShort(requireContext(), ret.baseResp.message)
            } else {
                ToastUtils.showResource(requireContext(), R.string.profile_edit_user_info_msg_change_gender_failed)
            }
        }
    }
}
