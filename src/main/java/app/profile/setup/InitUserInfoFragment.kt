/*
 * Runs the first setup step. In the parent fragment's lifecycle scope it fetches the user info and
 * shows a loading hint only if the fetch is slow. With the result it either hands the parent the
 * next step to show or ends setup. Its view only holds a message that is revealed when the fetch
 * returns nothing.
 */
package app.profile.setup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import app.hybrid.monitor.util.showLoadingFromRes
import app.profile.impl.ProfileApiImpl
import app.profile.binding.FrameTextBinding
import com.bytedance.android.pi.R
import com.bytedance.android.pi.log.PiLog
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class InitUserInfoFragment : SetupStepFragment() {
    private lateinit var binding: FrameTextBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PiLog.i("Profile@Pi", "InitUserInfoFragment.onCreate")
        val fragment = requireParentFragment()
        // Both coroutines run in the parent's scope. They keep running after the parent replaces
        // this child with the next step, and they end only with the parent's lifecycle.
        val scope = fragment.lifecycleScope
        // The loading hint only shows if fetching the user info takes longer than 200 ms
        val loading = scope.launch {
            delay(200L)
            showLoadingFromRes(R.string.profile_user_info_msg_loading_info)
        }
        scope.launch {
            // apply runs even when the result is null. So the pending hint job is cancelled and
            // any shown loading is stopped on both success and failure.
            val info = ProfileApiImpl.fetchUserInfo(false).apply {
                loading.cancel()
                stopLoading()
            }
            if (info != null) {
                editProfileEvent.reportSuccess(0)
                ProfileApiImpl.apply {
                    val step = resolveSetupStep(info)
                    // 100 is the value goNext stores once setup is finished, so setup is skipped.
                    // Any other value is shown by the parent, and showStep throws unless it is 0
                    // to 4.
                    if (step == 100) {
                        runPostSetup()
                    } else {
                        (requireParentFragment() as ProfileSetupFragment).apply {
                            this.step = step
                            showStep()
                        }
                    }
                }
            } else {
                editProfileEvent.reportFailure(0, "unknown")
                // The fetch may finish before onCreateView has run. In that case the message is
                // not shown, but setup still ends.
                if (::binding.isInitialized) {
                    binding.msg.visibility = View.VISIBLE
                }
                ProfileApiImpl.runPostSetup()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FrameTextBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

}
