/*
 * Shows a floating window with a circular avatar and a name for one user, and marks the avatar
 * while that user is speaking. On construction it inflates the layout, sets a click listener and
 * starts a coroutine in the fragment's lifecycle scope that collects the user's info flow.
 * setSpeaking switches to a new uid by cancelling that job and starting another. Both collectors
 * skip invalid results and write to the views on the main dispatcher, and they stop when the
 * fragment's lifecycle scope is cancelled.
 */
package app.chatroom.quickchat2

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.friend.relation.RelationManager
import app.im.binding.ImageTextBinding
import app.hybrid.monitor.util.CommonUtils
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bytedance.android.pi.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * requireContext throws if the fragment is not attached, so this view can only be built while the
 * fragment has a context.
 */
class DaisUserSpeakingView(val fragment: Fragment, var uid: Long) :
    FloatWindowLayout(fragment.requireContext(), null, 0) {
    @JvmField
    val binding: ImageTextBinding

    /**
     * Holds the single active info collector, which setSpeaking cancels and replaces.
     */
    private var infoJob: Job? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_dais_speaking_window, this, false)
        addView(view)
        // Each required child view is looked up by ID, and a missing one fails at once with its
        // resource name rather than with a later null access.
        val icDaisUser = view.findViewById<ImageView>(R.id.ic_dais_user)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.ic_dais_user)
            )
        val tvDaisUser = view.findViewById<TextView>(R.id.tv_dais_user)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.tv_dais_user)
            )
        // The cast requires the inflated layout's root to be a LinearLayout.
        binding = ImageTextBinding(view as LinearLayout, icDaisUser, tvDaisUser)
        isClickable = true
        val floatView = binding.root
        floatView.setOnClickListener(OpenDialogClickListener(this))
        // The uid is read once when this coroutine starts, so later changes to the field do not
        // redirect this collector.
        infoJob = fragment.lifecycleScope.launch {
            // collectLatest cancels the handling of an older emission when a newer one arrives, so
            // only the latest user info reaches the views.
            RelationManager.getUserInfoFlow(this@DaisUserSpeakingView.uid).collectLatest { result ->
                if (!result.isValid) return@collectLatest
                withContext(Dispatchers.Main) {
                    CommonUtils.loadImageRes(
                        binding.imageIcon, result.headIcon, R.drawable.icon_default_avatar,
                        MultiTransformation(CenterCrop(), CircleCrop())
                    )
                    // A non-empty remark takes priority: an empty remark shows the nickname, and
                    // "Bob" as the remark shows "Bob".
                    binding.textLabel.text = if (result.remark.isEmpty()) {
                        result.nickname
                    } else {
                        result.remark
                    }
                    val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    // Detach the content from any previous parent before adding it again.
                    floatView.parent?.let { (it as ViewGroup).removeAllViews() }
                    // Unlike the collector in setSpeaking, this one adds the content view again
                    // each time valid info arrives.
                    addView(floatView, params)
                }
            }
        }
    }

    fun setSpeaking(uid: Long, speaking: Boolean) {
        this.uid = uid
        if (speaking) {
            // The avatar's background is the only speaking indicator, and setting it to null
            // removes it.
            binding.imageIcon.setBackgroundResource(R.drawable.shape_im_mike_window_voice_bg)
        } else {
            binding.imageIcon.background = null
        }
        // Cancelling first stops the old uid's collector from overwriting the views after they
        // switch to the new uid.
        infoJob?.cancel()
        infoJob = fragment.lifecycleScope.launch {
            RelationManager.getUserInfoFlow(uid).collectLatest { result ->
                if (!result.isValid) return@collectLatest
                withContext(Dispatchers.Main) {
                    CommonUtils.loadImageRes(
                        binding.imageIcon, result.headIcon, R.drawable.icon_default_avatar,
                        MultiTransformation(CenterCrop(), CircleCrop())
                    )
                    binding.textLabel.text = result.remark.ifEmpty {
                        result.nickname
                    }
                }
            }
        }
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
