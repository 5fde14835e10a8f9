/*
 * Lets a signed-in user type an invite code and submit it, showing a loading state while the
 * suspend extension sendInviteCode checks the code. The view binding collects the layout's views.
 * onViewCreated wires the click handlers and a text watcher that gates sending. onClick either
 * goes back or launches the check in the fragment's lifecycleScope. The outcome reaches the caller
 * through resultCallback, which sendInviteCode invokes after stopping the loading state.
 */
package account.login

import j.g.a.g.account.binding.FormBinding
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.download.PrivateApiManager
import app.hybrid.monitor.util.addTextChangeListener
import app.hybrid.monitor.util.applyFragmentTitleBarMargin
import com.bytedance.android.pi.ui.viewbinding.fragmentViewBinding
import app.hybrid.monitor.util.showKeyboard
import app.ui.base.startLoadingWithDefaults
import app.im.avatar.EditTextWatcher
import app.ui.room.ToastUtils
import com.bytedance.android.pi.R
import kotlinx.coroutines.launch
import net.NetworkStatus

class InviteCodeFragment : LoginBaseFragment(R.layout.account_invitation_code_fragment),
    View.OnClickListener {

    // Binds the layout's views, failing on the first one that is missing.
    private val binding by fragmentViewBinding { root: View ->
        fun missingView(id: Int): Nothing = throw NullPointerException(
            "Missing required view with ID: " + root.resources.getResourceName(id)
        )

        val backButton = root.findViewById<ImageView>(R.id.back_button)
            ?: missingView(R.id.back_button)
        val immersionView = root.findViewById<RelativeLayout>(R.id.immersion_view)
            ?: missingView(R.id.immersion_view)
        val inputEditText = root.findViewById<EditText>(R.id.input_invite_code_edit_text)
            ?: missingView(R.id.input_invite_code_edit_text)
        val tipsView = root.findViewById<TextView>(R.id.input_invite_code_tips_tv)
            ?: missingView(R.id.input_invite_code_tips_tv)
        val titleView = root.findViewById<TextView>(R.id.input_invite_code_tv)
            ?: missingView(R.id.input_invite_code_tv)
        val sendButton = root.findViewById<TextView>(R.id.send_invite_code_button)
            ?: missingView(R.id.send_invite_code_button)
        // The layout's root must be a FrameLayout, or this cast throws.
        FormBinding(
            root as FrameLayout,
            backButton,
            immersionView,
            inputEditText,
            tipsView,
            titleView,
            sendButton
        )
    }

    override fun isLoginInProgress(): Boolean = false

    /**
     * Set by whoever shows this fragment. It receives true when the code was accepted and false
     * otherwise, and it is skipped while null.
     */
    var resultCallback: ((Boolean) -> Unit)? = null

    override fun onClick(v: View) {
        when (v.id) {
            R.id.back_button -> {
                activity?.onBackPressed()
            }
            R.id.send_invite_code_button -> {
                val context = v.context
                // The connectivity check applies only while private API access is enabled. If the
                // device is offline in that case, the user gets a toast and no loading state or
                // request is started.
                if (PrivateApiManager.config.privateApiAccessEnabled && !NetworkStatus.isConnected(
                        context
                    )
                ) {
                    ToastUtils.showResource(context, R.string.network_invalid)
                    return
                }
                startLoadingWithDefaults(
                    context.getString(R.string.common_loading_text)
                )
                // The text is read at click time, so later edits do not change the code being
                // sent.
                val inviteCode = binding.inputText.text.toString()
                // Launched in lifecycleScope, so the check is cancelled if the fragment's
                // lifecycle is destroyed before it finishes.
                lifecycleScope.launch {
                    inviteCode.sendInviteCode(
                        context,
                        this@InviteCodeFragment
                    )
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyFragmentTitleBarMargin(binding.containerLayout)
        // Both views route to onClick, which acts only on the back_button and
        // send_invite_code_button ids.
        binding.iconView.setOnClickListener(this)
        binding.hintView.setOnClickListener(this)
        // Starts disabled so nothing can be sent until the watcher sees a six-character input. For
        // example, "A1B2C3" enables it, while five or seven characters disable it again.
        binding.hintView.isEnabled = false
        binding.inputText.addTextChangeListener(object : EditTextWatcher {
            override fun afterTextChanged(view: EditText?, s: Editable?) {
                // Sending is only possible once exactly six characters are entered.
                binding.hintView.isEnabled = s.toString().length == 6
            }

            override fun beforeTextChanged(
                view: EditText?,
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                view: EditText?,
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }
        })
        binding.inputText.showKeyboard()
    }
}
