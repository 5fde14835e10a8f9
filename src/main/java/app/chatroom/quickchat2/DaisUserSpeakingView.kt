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
import base.image.loadRoundImage
import com.bytedance.android.pi.R
import j.e.a.p.o_2
import j.e.a.p.y.c.i_2
import j.e.a.p.y.c.k_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DaisUserSpeakingView(val fragment: Fragment, var uid: Long) :
    FloatWindowLayout(fragment.requireContext(), null, 0) {
    @JvmField
    val binding: ImageTextBinding

    init {
        // Inflated unattached, then added explicitly so this view becomes its parent.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_dais_speaking_window, this, false)
        addView(view)
        // A missing view fails fast here rather than as a later null dereference.
        val icDaisUser = view.findViewById<ImageView>(R.id.ic_dais_user)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.ic_dais_user)
            )
        val tvDaisUser = view.findViewById<TextView>(R.id.tv_dais_user)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.tv_dais_user)
            )
        // The layout's root must be a LinearLayout or this cast throws.
        binding = ImageTextBinding(view as LinearLayout, icDaisUser, tvDaisUser)
        isClickable = true
        val floatView = binding.root
        floatView.setOnClickListener(OpenDialogClickListener(this))
        // Collection is tied to the fragment's lifecycle scope and stops when it is destroyed; uid
        // is read once, at launch.
        fragment.lifecycleScope.launch {
            RelationManager.getUserInfo(this@DaisUserSpeakingView.uid).collectLatest { result ->
                if (!result.success) return@collectLatest
                // View updates must run on the main thread.
                withContext(Dispatchers.Main) {
                    binding.icDaisUser.loadRoundImage(
                        result.value.headIcon, R.drawable.icon_default_avatar, o_2(i_2(), k_2())
                    )
                    // A non-empty remark is shown in place of the nickname.
                    binding.tvDaisUser.text = if (result.value.remark.isEmpty()) {
                        result.value.nickname
                    } else {
                        result.value.remark
                    }
                    // -2 is WRAP_CONTENT for both width and height.
                    val params = RelativeLayout.LayoutParams(-2, -2)
                    // Detach the content from any previous parent before adding it again.
                    floatView.parent?.let { (it as ViewGroup).removeAllViews() }
                    addView(floatView, params)
                }
            }
        }
    }

    fun setSpeaking(uid: Long, speaking: Boolean) {
        this.uid = uid
        // The speaking background marks the active speaker; clearing it removes the marker.
        if (speaking) {
            binding.icDaisUser.setBackgroundResource(R.drawable.shape_im_mike_window_voice_bg)
        } else {
            binding.icDaisUser.background = null
        }
        fragment.lifecycleScope.launch {
            RelationManager.getUserInfo(uid).collectLatest { result ->
                if (!result.success) return@collectLatest
                withContext(Dispatchers.Main) {
                    binding.icDaisUser.loadRoundImage(
                        result.value.headIcon, R.drawable.icon_default_avatar, o_2(i_2(), k_2())
                    )
                    binding.tvDaisUser.text = result.value.remark.ifEmpty {
                        result.value.nickname
                    }
                }
            }
        }
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
