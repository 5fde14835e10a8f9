/*
 * Hosts the party-creation screen as a child fragment inside a bottom-anchored dialog, and
 * animates the dialog in and out. onCreate attaches or reuses the child fragment. onCreateView
 * inflates the layout and slides it up from below. onStart sizes the window and registers the
 * close handlers. The close button, the back key and a touch release on the window's decor view
 * all run the same 400 ms slide-down, and call dismiss only when it ends. While rootView is still
 * null, these paths do nothing.
 */
package app.party.create

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.RelativeLayout

import androidx.fragment.app.DialogFragment

import app.hybrid.monitor.util.CommonUtils
import app.party.create.databinding.FragmentPartyCreateFromRoomBinding
import app.party.util2.AnimationCallback
import app.party.util2.AnimationEndListener

import com.bytedance.android.pi.R
import com.bytedance.android.pi.party.bean.launchParty.LaunchPartyInfo

/**
 * Argument key under which callers put a serializable LaunchPartyInfo; onCreate reads it and
 * passes the object on to the child fragment under that fragment's own key.
 */
private const val LAUNCH_PARTY_INFO = "com/bytedance/android/pi/party/PartyCreateFromRoomFragment.kt/LAUNCH_PARTY_INFO"

// 从房间内创建派对的底部弹窗
class PartyCreateFromRoomDialog : DialogFragment(), View.OnClickListener, View.OnTouchListener,
        DialogInterface.OnKeyListener {

    private lateinit var partyCreateFragment: PartyCreateFragment
    /**
     * Root of the inflated layout; it stays null until onCreateView runs, so close requests that
     * arrive earlier are ignored.
     */
    private var rootView: View? = null

    private lateinit var binding: FragmentPartyCreateFromRoomBinding

    /**
     * Slides the root down by its full height (Y from 0 to 1 of its own size, X unchanged) over
     * 400 ms. fillAfter keeps it at the off-screen end position, so it does not jump back before
     * dismiss() runs from the end callback.
     */
    override fun onClick(v: View?) {
        val view = rootView
        if (view != null) {
            val translateAnimation = TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 1f
            )
            translateAnimation.duration = 400
            translateAnimation.isFillEnabled = true
            translateAnimation.fillAfter = true
            view.startAnimation(translateAnimation)
            translateAnimation.setAnimationListener(AnimationEndListener(object : AnimationCallback {
                override fun onDone() {
                    dismiss()
                }
            }))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val childFragmentManager = childFragmentManager
        val beginTransaction = childFragmentManager.beginTransaction()
        // Precondition: arguments must hold a LaunchPartyInfo under LAUNCH_PARTY_INFO. A missing
        // bundle or value gives null, and the cast to a non-null type then throws.
        val launchPartyInfo = arguments?.getSerializable(LAUNCH_PARTY_INFO) as LaunchPartyInfo<*, *>

        // 已存在则复用，否则新建并添加
        var partyCreateFragmentFind = childFragmentManager.findFragmentByTag(PartyCreateFragment::class.java.name)
        // After recreation, the child fragment manager has already restored a fragment under this
        // tag, so adding a new one would put a second copy in the container.
        if (partyCreateFragmentFind == null) {
            val fragment = PartyCreateFragment()
            fragment.arguments = Bundle().apply {
                putSerializable("com/bytedance/android/pi/party/PartyCreateFragment/LAUNCH_PARTY_INFO", launchPartyInfo)
            }
            partyCreateFragment = fragment
            beginTransaction.add(R.id.fl_party_create_dialog, fragment, PartyCreateFragment::class.java.name)
        } else {
            partyCreateFragment = partyCreateFragmentFind as PartyCreateFragment
        }
        // show() runs on both branches, so a reused fragment that was hidden becomes visible
        // again; commit() applies the transaction asynchronously.
        beginTransaction.show(partyCreateFragment)
        beginTransaction.commit()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // below two lines remove the title and make the dialog background transparent.
        dialog?.requestWindowFeature(STYLE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        binding = FragmentPartyCreateFromRoomBinding.inflate(inflater, container, false)
        rootView = binding.root

        // The cast requires the binding's root to be a RelativeLayout; any other root type throws
        // here.
        val view = rootView as RelativeLayout
        // Entry animation mirrors the exit: Y goes from 1 (one own height below) to 0, so the
        // sheet rises into place over 400 ms and fillAfter holds it there.
        val translateAnimation = TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f
        )
        translateAnimation.duration = 400
        translateAnimation.isFillEnabled = true
        translateAnimation.fillAfter = true
        view.startAnimation(translateAnimation)

        return rootView
    }

    /**
     * Only the back key is handled; every other key returns false so the dialog processes it
     * normally.
     */
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val view = rootView
            if (view != null) {
                val translateAnimation = TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 1f
                )
                translateAnimation.duration = 400
                translateAnimation.isFillEnabled = true
                translateAnimation.fillAfter = true
                view.startAnimation(translateAnimation)
                translateAnimation.setAnimationListener(AnimationEndListener(object : AnimationCallback {
                    override fun onDone() {
                        dismiss()
                    }
                }))
            }
            // Returning true consumes the back key, so the dialog's default cancel cannot close it
            // before the slide-down finishes.
            return true
        }
        return false
    }

    /**
     * The dialog's window is available by onStart, so its attributes are set here: pinned to the
     * bottom, full width and 310 dp tall.
     */
    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        val layoutParams = window?.attributes
        layoutParams?.apply {
            this.gravity = Gravity.BOTTOM
            this.height = CommonUtils.dp2px(CommonUtils.getAppContext(), 310)
            this.width = WindowManager.LayoutParams.MATCH_PARENT
        }
        window?.attributes = layoutParams

        // Clearing the decor view's background and padding removes the default window inset, so
        // the content reaches both screen edges.
        window?.decorView?.apply {
            background = ColorDrawable(0)
            setPadding(0, 0, 0, 0)
            setOnTouchListener(this@PartyCreateFromRoomDialog)
        }

        dialog?.setOnKeyListener(this)
        binding.ivClose.setOnClickListener(this)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (event == null) {
            return false
        }
        if (event.action == MotionEvent.ACTION_UP) {
            val view = rootView
            if (view != null) {
                val translateAnimation = TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 1f
                )
                translateAnimation.duration = 400
                translateAnimation.isFillEnabled = true
                translateAnimation.fillAfter = true
                view.startAnimation(translateAnimation)
                translateAnimation.setAnimationListener(AnimationEndListener(object : AnimationCallback {
                    override fun onDone() {
                        dismiss()
                    }
                }))
            }
            return true
        }

        return false
    }
}
