/*
 * Runs the nickname setup step. onCreate builds the presenter, and onCreateView inflates the
 * layout, wires its views into a binding and hands that binding to the presenter. Clicks on the
 * title and subtitle views go through a debounced listener to the presenter. Edits to the input go
 * through a text watcher that toggles the done control. While the fragment is started, the
 * window's soft input mode is set to adjust-nothing, and the earlier mode is put back on stop.
 */
package app.profile.setup.nickname

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout

import androidx.lifecycle.lifecycleScope

import app.profile.binding.EditTextDialogBinding
import app.profile.setup.SetupStepFragment

import com.bytedance.android.pi.R

class CreateNicknameFragment : SetupStepFragment() {
    internal lateinit var presenter: CreateNicknamePresenter
    internal lateinit var binding: EditTextDialogBinding
    /**
     * Keeps the activity's mode from onStart so onStop can restore it; it is zero until the first
     * start.
     */
    private var savedSoftInputMode = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = CreateNicknamePresenter(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.profile_fragment_create_nickname,
                container, false)
        // Looks up a child of the inflated layout and fails when the layout lacks it
        fun <T : View> getView(id: Int): T = root.findViewById(id)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
        // The views are passed by position, so their order must match the binding's constructor. A
        // missing id throws here before any listener is attached.
        binding = EditTextDialogBinding(
            root as FrameLayout,
            getView(R.id.birthday_title), getView(R.id.btn_birthday), getView(R.id.btn_done),
            getView(R.id.nickname), getView(R.id.nickname_state), getView(R.id.nickname_title),
            getView(R.id.space_extra)
        )
        // submitNickName reads the input through this binding, so it must be set before any click
        // can submit.
        presenter.setBinding(binding)
        val onClickListener = DebouncedClickListener(presenter, lifecycleScope)
        binding.subtitleView.setOnClickListener(onClickListener)
        binding.titleView.setOnClickListener(onClickListener)
        binding.inputView.addTextChangedListener(NicknameTextWatcher(this))

        return binding.rootLayout
    }

    override fun onStart() {
        super.onStart()
        val window = requireActivity().window
        val attributes = window.attributes
        savedSoftInputMode = attributes.softInputMode
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
    }

    override fun onStop() {
        super.onStop()
        val window = requireActivity().window
        window.setSoftInputMode(savedSoftInputMode)
    }
}
