/*
 * Shows a bottom sheet with a title and a four-column grid of device images supplied by
 * GalleryViewModel. newInstance stores the title in the arguments but sets the listener directly
 * on the field. The listener is handed to MediaAdapter, which reports the chosen image. Cancelling
 * the sheet calls onCancel. Without a listener, the dialog dismisses itself in onCreate and builds
 * no view.
 */
package gallery.picker

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import app.ui.layout.ConstraintListBinding
import com.bytedance.android.pi.R
import androidx.fragment.app.DialogFragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlin.jvm.JvmStatic

class ImagePickerDialog : BottomSheetDialogFragment() {

    lateinit var binding: ConstraintListBinding

    lateinit var viewModel: GalleryViewModel

    /**
     * Not saved in the arguments Bundle. A fragment instance not created through newInstance,
     * including one the system recreates, has a null listener.
     */
    @JvmField
    var listener: ImagePickerListener? = null

    var title = ""

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onCancel(dialog: DialogInterface) {
        listener?.onCancel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.UI_BottomSheetDialog)
        // A null listener would leave no one to receive a selection, so the dialog closes before
        // the view model is even obtained.
        if (listener == null) {
            dismiss()
            return
        }
        // A missing "title" key falls back to an empty string.
        arguments?.let { title = it.getString("title", "") }
        viewModel = ViewModelProviders.of(this).get(GalleryViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Returns early because dismiss was already requested in onCreate and the lateinit
        // viewModel was never set, so touching it would throw.
        if (listener == null) return null
        val view = inflater.inflate(R.layout.ui_view_image_picker, container, false)
        binding = ConstraintListBinding.bind(view)
        binding.messageView.text = title
        // Four columns match MediaAdapter's cell width of screen width divided by 4.
        binding.listView.layoutManager = GridLayoutManager(requireContext(), 4)
        val adapter = MediaAdapter(this)
        adapter.listener = listener
        binding.listView.adapter = adapter
        // The fragment itself is the lifecycle owner, so updates stop once it is destroyed.
        viewModel.mediaList.observe(this, ImagesObserver(adapter))
        binding.iconView.setOnClickListener(ListActionClickListener(this))
        return view
    }

    companion object {

        const val STYLE_NORMAL = 0

        /**
         * Creates a new picker dialog showing [title] that reports to [listener].
         */
        @JvmStatic
        fun newInstance(
            title: String,
            listener: ImagePickerListener,
        ): DialogFragment {
            val args = Bundle()
            args.putString("title", title)

            val fragment = ImagePickerDialog()
            fragment.arguments = args
            // The listener is set directly on the instance, not through the arguments Bundle.
            fragment.listener = listener
            return fragment
        }

    }
}
