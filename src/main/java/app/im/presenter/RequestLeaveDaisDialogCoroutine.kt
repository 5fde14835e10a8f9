/*
 * Chooses the title and button texts for the leave-dais confirmation and passes them to the
 * presenter. A flag tells the presenter whether the MC variant was chosen.
 */
package app.im.presenter

import androidx.fragment.app.Fragment
import app.chat.data.RtcMemberList
import com.bytedance.android.pi.R
import kotlin.jvm.internal.Ref

internal fun requestLeaveDaisDialog(
    fragment: Fragment,
    mcCount: Ref.IntRef,
    isMCUser: Ref.BooleanRef,
    presenter: GroupQuickMikePresenter
) {
    val resource = fragment.resources
    // The MC variant applies only when this user is the sole MC and the member count is not
    // exactly 1. For example, mcCount 1, isMCUser true and 3 members gives the MC dialog, while 1
    // member gives the plain dialog. Ref values are read when the dialog is built.
    if (mcCount.element == 1 && isMCUser.element && RtcMemberList.memberCount() != 1) {
        val title =
            resource.getString(R.string.im_rtc_dais_MC_Leave_title)
        val confirm =
            resource.getString(R.string.im_rtc_dais_MC_leave_confirm)
        val cancel = resource.getString(R.string.im_rtc_dais_MC_leave_cancel)
        presenter.showConfirmDialog(true, title, confirm, cancel)
    } else {
        val title = resource.getString(R.string.im_rtc_dais_leave_title)
        val confirm =
            resource.getString(R.string.im_rtc_dais_leave_confirm)
        val cancel = resource.getString(R.string.im_rtc_dais_cancle)
        presenter.showConfirmDialog(false, title, confirm, cancel)
    }
}
