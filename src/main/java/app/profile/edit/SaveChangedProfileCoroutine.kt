/*
 * Suspending extension that calls editor.fetch() and turns the reply into feedback on the
 * presenter's activity. A missing reply or a nonzero code reports failure and shows a toast or an
 * inline nickname error, leaving the screen open. Code 0 reports success, sets RESULT_OK and
 * finishes the activity with a toast.
 */
package app.profile.edit

import android.app.Activity
import android.view.View
import app.profile.avatar.ProfileService
import app.profile.setup.EditProfileEvent
import app.ui.room.ToastUtils
import com.bytedance.android.pi.R

/**
 * Sends the edited profile to the server and shows the outcome.
 */
suspend fun UserInfoEditPresenter.saveChangedProfile(editor: ProfileService.ProfileStub) {
  val response = editor.fetch()
  val profileEvent = EditProfileEvent(false)

  // A null response also lands here, since null != 0.
  if (response?.baseResp?.code != 0) {
    profileEvent.reportFailure(-3, "server-failed")

    if (response == null) {
      ToastUtils.showResource(activity, R.string.profile_edit_user_info_msg_change_profile_failed)
    } else {
      // Code 10105 puts the server message under the nickname field; NicknameTextWatcher clears it
      // on the next edit.
      if (response.baseResp.code == 10105) {
        val error = response.baseResp.message
        activity.binding.nicknameErrMsg.visibility = View.VISIBLE
        activity.binding.nicknameErrMsg.text = error

        activity.binding.inputField.setBackgroundResource(R.drawable.profile_edit_user_info_bg_text_invalid)
      } else {
        if (response.baseResp.message.isNotEmpty()) {
          ToastUtils.showShort(activity, response.baseResp.message)
        } else {
          ToastUtils.showResource(activity, R.string.profile_edit_user_info_msg_change_profile_failed)
        }
      }
    }
  } else {
    profileEvent.reportSuccess(-3)
    activity.setResult(Activity.RESULT_OK)
    activity.finishAndToast(R.string.profile_edit_user_info_msg_change_profile_success)
  }
}
