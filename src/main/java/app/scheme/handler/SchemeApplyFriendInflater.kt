/*
 * Builds the HomeInfoBinding for the apply-friend bar by inflating scheme_layout_apply_friend and
 * looking up its five child views by id. Being a function from LayoutInflater to binding, it can
 * be passed wherever such an inflating function is expected. The lookups are checked one after
 * another, and the first missing view throws a NullPointerException naming its id.
 */
package app.scheme.handler

import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.home.binding.HomeInfoBinding
import com.bytedance.android.pi.R

/**
 * A singleton object, so all callers share this one stateless function instance.
 */
object SchemeApplyFriendInflater : (LayoutInflater) -> HomeInfoBinding {

    override fun invoke(inflater: LayoutInflater): HomeInfoBinding {
        // With a null parent and attachToRoot false, the root is returned detached and its own
        // layout_ attributes are not applied.
        val rootView = inflater.inflate(R.layout.scheme_layout_apply_friend, null, false)
        // Throws ClassCastException if the layout's root is not a LinearLayout.
        val shareTopBarLayout = rootView as LinearLayout
        val ivSchemeClose = rootView.findViewById<AppCompatImageView>(R.id.iv_scheme_close)
        // Views are checked in the order close, head icon, apply button, description, user name,
        // so only the first missing one is reported.
        if (ivSchemeClose != null) {
            val ivSchemeUserHeadIcon =
                rootView.findViewById<AppCompatImageView>(R.id.iv_scheme_user_head_icon)
            if (ivSchemeUserHeadIcon != null) {
                val tvSchemeApplyFriend =
                    rootView.findViewById<AppCompatTextView>(R.id.tv_scheme_apply_friend)
                if (tvSchemeApplyFriend != null) {
                    val tvSchemeDesc = rootView.findViewById<TextView>(R.id.tv_scheme_desc)
                    if (tvSchemeDesc != null) {
                        val tvSchemeUserName = rootView.findViewById<TextView>(R.id.tv_scheme_user_name)
                        if (tvSchemeUserName != null) {
                            return HomeInfoBinding(shareTopBarLayout, ivSchemeClose, ivSchemeUserHeadIcon, tvSchemeApplyFriend, tvSchemeDesc, tvSchemeUserName)
                        } else {
                            // getResourceName returns the full package:type/entry name, so the
                            // message identifies the exact missing id.
                            throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(R.id.tv_scheme_user_name)))
                        }
                    } else {
                        throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(R.id.tv_scheme_desc)))
                    }
                } else {
                    throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(R.id.tv_scheme_apply_friend)))
                }
            } else {
                throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(R.id.iv_scheme_user_head_icon)))
            }
        } else {
            throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(R.id.iv_scheme_close)))
        }
    }
}
